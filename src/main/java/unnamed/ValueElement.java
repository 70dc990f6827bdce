/*
 * Element holding a single text reference value.
 */
package unnamed;

public class ValueElement extends Element {
	TextReference value;
}
