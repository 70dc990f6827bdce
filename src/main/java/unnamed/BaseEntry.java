package unnamed;

import java.util.List;

// Field order (NamedBase fields), mapKey chosen here: the code does not show the stored order.
/**
 * A sequence element that branches: its subclasses hold the exits it can take. mapKey lists the
 * names of the actual values that are read before its expressions are evaluated (null when none).
 */
public class BaseEntry extends NamedBase {

	public List mapKey;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		mapKey = deserializer.readStringList();
	}
}
