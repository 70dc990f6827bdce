package unnamed;

import java.util.HashMap;
import java.util.Map;

public class DdoAttributeMap extends BaseRecord2 {
	Map attributes = new HashMap<>();

	@Override
	public final void deserializeFrom(Deserializer s2) throws ReadException {
		super.deserializeFrom(s2);
		attributes = s2.fillNamedObjects(attributes);
	}

}
