/*
 * Reads a step's start event id, a sequence list and a status text, in that order, after the
 * NamedObject fields, and prints all three in toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoActuatorStep extends NamedObject {
	Integer startEventId;
	String statusText;
	private List sequence;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		startEventId = deserializer.readInt();
		sequence = deserializer.fillList(new ArrayList());
		statusText = deserializer.readString();
	}

	@Override
	public String toString() {
		return "DDOActuatorStep [startEventID=" + startEventId + ", sequence=" + sequence + ", statusText=" + statusText+ "]";
	}

}
