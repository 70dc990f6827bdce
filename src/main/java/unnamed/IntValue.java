package unnamed;

// Field order (NamedBase fields), target chosen here: the code does not show the stored order.
/**
 * An end element: it records its name as the sequence's end and stops (target -1) or jumps on to the
 * element target.
 */
public class IntValue extends NamedBase {

	public int target = -1;

	public IntValue() {
	}

	/** An end element made by the engine itself, which stops the sequence. */
	public IntValue(String name) {
		super(name);
	}

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Integer value = deserializer.readInt();
		target = value == null ? -1 : value.intValue();
	}
}
