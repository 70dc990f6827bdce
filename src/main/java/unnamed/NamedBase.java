package unnamed;

// Field order name, order chosen here: the code does not show the stored order.
/**
 * Base of the sequence elements (events) read from the diagnostic database: the element's name and
 * its order number in the sequence. The sequence engine turns each element into an executable event
 * (see EventFactory).
 */
public abstract class NamedBase extends BaseRecord2 {

	public String name;
	public Integer order;

	public NamedBase() {
	}

	public NamedBase(String name) {
		this.name = name;
	}

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		order = deserializer.readInt();
	}
}
