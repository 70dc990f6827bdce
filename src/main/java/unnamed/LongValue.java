package unnamed;

// Field order (SingleExitElement fields), duration, kind chosen here: the code does not show the stored order.
/**
 * A wait element: the sequence goes on with next once duration milliseconds have passed.
 */
public class LongValue extends SingleExitElement {

	/** The time to wait, in milliseconds. */
	public Long duration;

	/** The kind of wait; -1 for a wait that the engine adds itself (e.g. after a disconnect). */
	public Integer kind;

	public LongValue() {
	}

	public LongValue(String name) {
		super(name);
	}

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		duration = deserializer.readLong();
		kind = deserializer.readInt();
	}
}
