package unnamed;

public class ValuePair {
	Value2 first;

	Value2 second;

	/**
	 * The parameter named first is stored in second; the argument order alone decides the slot.
	 */
	public ValuePair(Value2 value2, Value2 first) {
		this.first = value2;
		this.second = first;
	}
}
