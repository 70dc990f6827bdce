package unnamed;

public class ValueElement extends Element {
	/**
	 * Null until it is assigned.
	 */
	Value2 value;
}
