/*
 * Fills a map of named objects from the stream after the BaseRecord2 fields, keeping whatever map
 * fillNamedObjects returns.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class DdoAttributeMap extends BaseRecord2 {
	Map attributes = new HashMap<>();

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		attributes = deserializer.fillNamedObjects(attributes);
	}

}
