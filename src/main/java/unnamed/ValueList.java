package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order values chosen here: the code does not show the stored order.
/**
 * A negative response table of a variant (DataProvider.getMap, by short name): its entries
 * (RangeInfo), each a response code label with the text ids of its two texts.
 */
public class ValueList extends BaseRecord2 {

	public List values = new ArrayList();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		values = deserializer.fillList(new ArrayList());
	}
}
