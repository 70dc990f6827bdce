package unnamed;

// Field order name, count chosen here: the code does not show the stored order.
/**
 * A condition code and its value (name and count), as read from the database rows or blobs.
 */
public class NamedCount extends BaseRecord2 {

	public String name;
	public Integer count;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		count = deserializer.readInt();
	}

	public String getName() {
		return name;
	}

	public Integer getCount() {
		return count;
	}
}
