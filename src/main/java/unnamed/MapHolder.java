package unnamed;

import java.util.HashMap;
import java.util.Map;

// Field order properties chosen here: the code does not show the stored order.
/**
 * The event data of a sequence: its elements by their integer id.
 */
public class MapHolder extends BaseRecord2 {

	public Map properties = new HashMap();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		properties = deserializer.fillIntKeyedObjects(new HashMap());
	}
}
