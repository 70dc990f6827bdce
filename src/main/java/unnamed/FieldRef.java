package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order (SingleExitElement fields), assignments chosen here: the code does not show the stored order.
/**
 * An assignment element: each of its assignments (terms, usually AssignmentTerm) is evaluated in
 * order before the sequence goes on with next.
 */
public class FieldRef extends SingleExitElement {

	public List assignments = new ArrayList();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		assignments = deserializer.fillList(new ArrayList());
	}
}
