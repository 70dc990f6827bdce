package unnamed;

// Field order (IdentifiedBase2 fields), duration chosen here: the code does not show the stored order.
/**
 * A delay element: the sequence pauses for duration milliseconds, then goes on with next.
 */
public class ObjectRef extends IdentifiedBase2 {

	public long duration;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Long value = deserializer.readLong();
		duration = value == null ? 0L : value.longValue();
	}
}
