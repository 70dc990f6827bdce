package unnamed;

import java.util.List;

// Field order (SingleExitElement fields), entries, target, description, active chosen here: the code does not show the stored order.
/**
 * A log (store) element: target is evaluated and stored in the variable named by description.
 * entries lists the actual values read before the evaluation. When active is set, a failed
 * evaluation stores "@101" instead of failing the sequence.
 */
public class ActionSpec extends SingleExitElement {

	public List entries;
	public Term target;
	public String description;
	public boolean active;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		entries = deserializer.readStringList();
		target = (Term) deserializer.readObject();
		description = deserializer.readString();
		Boolean value = deserializer.readBoolean();
		active = value != null && value.booleanValue();
	}
}
