package unnamed;

public class ValuePair {
	Value2 first;

	Value2 second;

	public ValuePair(Value2 first, Value2 second) {
		this.first = first;
		this.second = second;
	}
}
