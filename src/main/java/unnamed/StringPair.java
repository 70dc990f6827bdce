package unnamed;

// Field order (DdoEntity fields), first, second, value chosen here: the code does not show the stored order.
/**
 * A session context value: an actual value whose value is read from the session context under
 * the key second. first is the text of its display reference and value the text of its default
 * value.
 */
public class StringPair extends DdoEntity {

	String first;
	String second;
	String value;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		first = deserializer.readString();
		second = deserializer.readString();
		value = deserializer.readString();
	}
}
