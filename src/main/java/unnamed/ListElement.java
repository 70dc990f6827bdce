/*
 * Selectable list element that tracks the current index and item, a page number, and highlight and
 * selection flags for each item.
 */
package unnamed;

import java.util.List;

public class ListElement extends Element {
	public enum ListDirection {
		NONE,
		PLUS,
		MINUS;

		private ListDirection() {
		}
	}

	int index = -1;

	List items;

	TextReference current = null;

	boolean enabled = true;

	int page = 1;

	List<Boolean> highlighted;

	List<Boolean> selected;

	/**
	 * Selection is ignored while disabled; when enabled, newIndex must lie within items or
	 * List.get throws.
	 */
	public final void select(int newIndex) {
		if(this.enabled) {
			this.index = newIndex;
			this.current = (TextReference)this.items.get(newIndex);
		}
	}
}
