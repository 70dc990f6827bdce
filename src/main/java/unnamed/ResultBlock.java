package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order (NamedObject fields), condition, items chosen here: the code does not show the stored order.
/**
 * A block of an interaction screen: when its condition is true, its items (values, input fields,
 * selection lists and fixed texts, all TermHolder records) are shown as one group named name.
 */
public class ResultBlock extends NamedObject {

	Term condition;
	List items = new ArrayList();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		condition = (Term) deserializer.readObject();
		items = deserializer.fillList(new ArrayList());
	}
}
