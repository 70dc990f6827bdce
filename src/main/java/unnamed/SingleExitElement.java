package unnamed;

// Field order (NamedBase fields), next chosen here: the code does not show the stored order.
/**
 * A sequence element with a single successor: after it has run, the sequence continues with the
 * element whose id is next.
 */
public class SingleExitElement extends NamedBase {

	public int next;

	public SingleExitElement() {
	}

	public SingleExitElement(String name) {
		super(name);
	}

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		Integer value = deserializer.readInt();
		next = value == null ? 0 : value.intValue();
	}
}
