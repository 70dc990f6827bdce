/*
 * Two text references kept in constructor order, the type that Variant.getValuePair returns.
 */
package unnamed;

public class ValuePair {
	TextReference first;

	TextReference second;

	public ValuePair(TextReference first, TextReference second) {
		this.first = first;
		this.second = second;
	}
}
