/*
 * Listener base whose three overrides do nothing; the list and selection callbacks are final, the
 * value callback can be overridden, and the other callbacks stay abstract.
 */
package unnamed;

import java.util.List;

public abstract class AbstractListener implements Listener {
	@Override
	public final void onListChanged(List items) {
	}

	@Override
	public void onValueChanged(TextReference sv) {
	}

	@Override
	public final void onSelectionChanged(StateTransition.State oldState, StateTransition.State newState) {
	}
}
