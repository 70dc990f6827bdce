/*
 * EncodedRecord subclass that adds no fields and inherits its decoding, equality and hashing.
 */
package unnamed;

public class RandomNumberParam extends EncodedRecord {

	public RandomNumberParam() {
		super();
	}
}
