package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoEntryList extends BaseRecord2 {
	List entries = new ArrayList<>();

	@Override
	public final void deserializeFrom(Deserializer s2) throws ReadException {
		super.deserializeFrom(s2);
		s2.fillList(entries);
	}

}
