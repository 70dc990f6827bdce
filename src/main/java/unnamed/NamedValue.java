package unnamed;

// Field order (SingleExitElement fields), protocol, timeout, resetMarker chosen here: the code does not show the stored order.
/**
 * A connect element: the ECU session is connected over the protocol (short name) with the timeout
 * in milliseconds; a non-null resetMarker also resets the session after connecting.
 */
public class NamedValue extends SingleExitElement {

	public String protocol;
	public Long timeout;
	public String resetMarker;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		protocol = deserializer.readString();
		timeout = deserializer.readLong();
		resetMarker = deserializer.readString();
	}
}
