/*
 * Reads a list of entries after the BaseRecord2 fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoEntryList extends BaseRecord2 {
	List entries = new ArrayList<>();

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		// The returned list is discarded, so entries holds only what fillList adds to the list
		// passed in.
		deserializer.fillList(entries);
	}

}
