package unnamed;

// Field order label, low, high chosen here: the code does not show the stored order.
/**
 * An entry of a negative response table (ValueList): the response code as a hex label ("0x1A")
 * and the text ids of its lower and upper text, resolved as "@" references.
 */
public class RangeInfo extends BaseRecord2 {

	public String label;
	public Integer low;
	public Integer high;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		label = deserializer.readString();
		low = deserializer.readInt();
		high = deserializer.readInt();
	}
}
