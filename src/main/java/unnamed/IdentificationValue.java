/*
 * Name and value pair of text references: the first constructor argument becomes the name, the
 * second the value.
 */
package unnamed;

public class IdentificationValue {
	TextReference name;

	TextReference value;

	public IdentificationValue(TextReference value2, TextReference mac) {
		this.name = value2;
		this.value = mac;
	}

	public String toString() {
		return "IdentificationValue [name=" + this.name + ", value=" + this.value + "]";
	}
}
