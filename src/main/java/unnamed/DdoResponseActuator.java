package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoResponseActuator extends ServiceMessage {
	List steps;

	@Override
	public final void deserializeFrom(Deserializer s2) throws ReadException {
		super.deserializeFrom(s2);
		steps = s2.fillList(new ArrayList());
	}

	@Override
	public String toString() {
		return "DDOResponseActuator [steps=" + steps + "]";
	}

}
