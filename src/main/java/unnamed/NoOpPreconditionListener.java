/*
 * Listener that ignores every callback. PreconditionRunner attaches it to an engine it builds
 * itself, so that precondition run reports nothing to a user.
 */
package unnamed;

import java.util.List;

class NoOpPreconditionListener extends AbstractListener {
	final PreconditionRunner owner;

	NoOpPreconditionListener(PreconditionRunner owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemsChanged(List items) {
	}

	@Override
	public final void onScreenChanged(Screen screen) {
	}

	@Override
	public final void onValueChanged(TextReference value) {
	}

	@Override
	public final void onError(EcuException e) {
	}

	@Override
	public final void onScreenExit(Screen screen) {
	}
}
