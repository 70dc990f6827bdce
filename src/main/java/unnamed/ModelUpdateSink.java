/*
 * Relays listener callbacks into shared objects. Selection, item, list and value changes are
 * written onto the target EcuItem, screen events replace the owner's session, and errors go to the
 * owner's request queue. Each callback overwrites the previous value, so only the latest one is
 * kept.
 */
package unnamed;

import java.util.List;

class ModelUpdateSink implements Listener {
	final InteractionRequestHandler owner;

	final EcuItem target;

	ModelUpdateSink(InteractionRequestHandler pOwner, EcuItem pTarget) {
		owner = pOwner;
		target = pTarget;
	}

	@Override
	public final void onSelectionChanged(StateTransition.State oldState, StateTransition.State newState) {
		target.oldState = oldState;
		target.newState = newState;
	}

	@Override
	public final void onItemsChanged(List items) {
		target.protocolEntries = items;
	}

	@Override
	public final void onScreenChanged(Screen screen) {
		// false marks a screen change; onScreenExit passes true for the same screen type.
		owner.session = new SessionContext(screen, false);
	}

	@Override
	public final void onValueChanged(TextReference det) {
		target.subStatus = new ItemDescriptor(det);
	}

	@Override
	public final void onError(EcuException err) {
		// The error is reported with a null first argument, so it is not tied to any particular
		// request.
		owner.requestQueue.reportError(null, err);
	}

	@Override
	public final void onListChanged(List items) {
		target.avData = items;
	}

	@Override
	public final void onScreenExit(Screen screen) {
		owner.session = new SessionContext(screen, true);
	}
}
