package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order (SingleExitElement fields), entries, children chosen here: the code does not show the stored order.
/**
 * A table element: children holds the rows (TableRowElement, whose items are the cells, TermHolder),
 * each cell an expression whose text is shown. entries lists the actual values read first.
 */
public class TableConfig extends SingleExitElement {

	public List entries;
	public List children = new ArrayList();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		entries = deserializer.readStringList();
		children = deserializer.fillList(new ArrayList());
	}
}
