/*
 * Reads a list of steps after the ServiceMessage fields and prints it in toString; steps stays
 * null until deserialization.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoResponseActuator extends ServiceMessage {
	List steps;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		steps = deserializer.fillList(new ArrayList());
	}

	@Override
	public String toString() {
		return "DDOResponseActuator [steps=" + steps + "]";
	}

}
