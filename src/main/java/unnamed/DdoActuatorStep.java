package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoActuatorStep extends NamedObject {
	Integer startEventId;
	String statusText;
	private List sequence;

	@Override
	public final void deserializeFrom(Deserializer s2) throws ReadException {
		super.deserializeFrom(s2);
		startEventId = s2.readInt();
		sequence = s2.fillList(new ArrayList());
		statusText = s2.readString();
	}

	@Override
	public String toString() {
		return "DDOActuatorStep [startEventID=" + startEventId + ", sequence=" + sequence + ", statusText=" + statusText+ "]";
	}

}
