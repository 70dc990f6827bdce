package unnamed;

// Field order (SingleExitElement fields), duration chosen here: the code does not show the stored order.
/**
 * A delay element: the sequence pauses for duration milliseconds, then goes on with next.
 */
public class ObjectRef extends SingleExitElement {

	public long duration;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Long value = deserializer.readLong();
		duration = value == null ? 0L : value.longValue();
	}
}
