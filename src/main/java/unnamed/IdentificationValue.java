package unnamed;

public class IdentificationValue {
	Value2 name;

	Value2 value;

	/**
	 * The first argument becomes name and the second becomes value.
	 */
	public IdentificationValue(Value2 value2, Value2 mac) {
		this.name = value2;
		this.value = mac;
	}

	public String toString() {
		return "IdentificationValue [name=" + this.name + ", value=" + this.value + "]";
	}
}
