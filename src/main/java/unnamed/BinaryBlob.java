package unnamed;

// Field order (SingleExitElement fields), waitMillis chosen here: the code does not show the stored order.
/**
 * A disconnect element: the ECU session is disconnected; with waitMillis set the sequence waits
 * that long before it goes on with next.
 */
public class BinaryBlob extends SingleExitElement {

	public Long waitMillis;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		waitMillis = deserializer.readLong();
	}
}
