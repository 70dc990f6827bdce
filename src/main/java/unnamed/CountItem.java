/*
 * Adds one boxed count after IdentifiedBase's fields and includes it in equality and hashing.
 */
package unnamed;

public class CountItem extends IdentifiedBase {

	Integer count;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		count = deserializer.readInt();
	}

	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this == other){
			return true;
		}
		else if (!super.equals(other)) {
			result = false;
		}
		else if (getClass() != other.getClass()) {
			result = false;
		}
		else {
		CountItem otherRecord = (CountItem) other;
		if (count == null){
			if (otherRecord.count != null) {
				result = false;
			}
		} else {
			if (!count.equals(otherRecord.count)) {
				result = false;
			}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result;
		// Integer.hashCode is the value itself, so a parent hash of 10 and a count of 5 give
		// 31*10+5 = 315. A null count adds 0.
		result += (count == null ? 0 : count.hashCode());
		return result;
	}
}
