/*
 * State of one dialog exchange: its type, the chosen user action, the selected list element,
 * entries and a count. Each setter declares EngineException.
 */
package unnamed;

import java.util.List;

public abstract interface Interaction {
	public abstract int getCount();

	public abstract ListElement getElement();

	public abstract DialogType getType();

	public abstract UserAction getAction();

	public abstract List getEntries();

	public abstract void setAction(UserAction action) throws EngineException;

	public abstract void setElement(ListElement contained) throws EngineException;

	public abstract void setItems(List items) throws EngineException;
	
	
	public enum DialogType {
		INTERACTION_EXIT,
		
		SELECTION, 
		
		INPUT_TEXT;
		
		private DialogType() {
		}
	}
}
