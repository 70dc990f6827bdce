/*
 * Carries a user's answer to an interaction screen: the screen index given at construction, plus
 * one kind of answer, which is a selection, text entries or an exit action. The first setter
 * called fixes responseType. A setter of a different kind afterwards throws EngineException, while
 * repeating the same kind overwrites the value.
 */
package unnamed;

import java.util.List;

public class InteractionResponse implements Interaction {
	private ListElement selection;
	/**
	 * Overwritten by the constructor; getCount returns it.
	 */
	private int index = -1;
	private UserAction interactionExit = null;
	List inputText = null;
	DialogType responseType = null;

	public InteractionResponse(int index2) {
		index = index2;
	}

	@Override
	public final UserAction getAction() {
		return interactionExit;
	}

	@Override
	public final void setItems(List text) throws EngineException {
		// For example, calling setItems and then setAction throws with type INPUT_TEXT.
		if ((this.responseType != null) && (this.responseType != DialogType.INPUT_TEXT)) {
			throw new EngineException("Response type of response is already set, type is " + this.responseType);
		}
		this.responseType = DialogType.INPUT_TEXT;
		inputText = text;
	}

	@Override
	public final void setAction(UserAction interactionExit) throws EngineException {
		if ((this.responseType != null) && (this.responseType != DialogType.INTERACTION_EXIT)) {
			throw new EngineException("Response type of response is already set, type is " + this.responseType);
		}
		this.responseType = DialogType.INTERACTION_EXIT;
		this.interactionExit = interactionExit;
	}

	@Override
	public final void setElement(ListElement selection2) throws EngineException {
		if ((responseType != null) && (responseType != DialogType.SELECTION)) {
			throw new EngineException("Response type of response is already set, type is " + this.responseType);
		}
		responseType = DialogType.SELECTION;
		selection = selection2;
	}

	@Override
	public final int getCount() {
		return index;
	}

	@Override
	public final DialogType getType() {
		return responseType;
	}

	@Override
	public final List getEntries() {
		return inputText;
	}

	@Override
	public final ListElement getElement() {
		return selection;
	}

}
