/*
 * Receives a session's events about errors, list content, values, screens and selection state;
 * AbstractListener supplies empty versions of three of them.
 */
package unnamed;

import java.util.List;

public abstract interface Listener {
	public abstract void onError(EcuException exception);

	public abstract void onItemsChanged(List items);

	public abstract void onListChanged(List items);

	public abstract void onValueChanged(TextReference value);

	public abstract void onScreenChanged(Screen screen);

	public abstract void onScreenExit(Screen screen);

	public abstract void onSelectionChanged(StateTransition.State oldState, StateTransition.State newState);
}
