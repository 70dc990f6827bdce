package unnamed;

// Field order first, second chosen here: the code does not show the stored order.
/**
 * The pre/post service data of a function: the ids of the task that opens it (first) and of the
 * task that closes it (second).
 */
public class TextPair extends BaseRecord2 {

	public String first;
	public String second;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		first = deserializer.readString();
		second = deserializer.readString();
	}
}
