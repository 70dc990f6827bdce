/*
 * Builds a table for the context: one list of ValueImpl entries per configured row, one entry per
 * item term evaluated against the map named by entries. The finished table is set and the node
 * jumps to the next node; if any term fails, no table is set.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableNode extends ExecutionNode {

	TableConfig config = null;

	public TableNode(NamedBase config) {
		this.config = (TableConfig) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		Map map = context.getMap(config.entries);

		List rows = config.children;
		List list = new ArrayList();

		for (Iterator it = rows.iterator(); it.hasNext();) {
			TableRowElement row = (TableRowElement) it.next();
			List columns = new ArrayList();
			list.add(columns);

			for (Iterator itItems = row.items.iterator(); itItems.hasNext();) {
				TermHolder item = (TermHolder) itItems.next();

				TermValue value = TermEvaluator.evaluate(item.term,
					context, map);
				String resKey = value.asString();

				String text = resKey;

				// Only values that begin with "@" are translated through the settings. Each entry
				// keeps the raw value as its first argument and the translated or unchanged text
				// as the display text.
				if (resKey.startsWith("@")) {
					text = context.getSettings().translate(resKey);
				}

				ValueImpl request = new ValueImpl(resKey, null, text);

				columns.add(request);
			}
		}
		context.setTable(list);

		return context.jumpTo(config.next);
	}

}
