/*
 * IdentifiedBase with one name string read after the id. It is built through IdentifiedBase's
 * byte-taking constructor, so the id starts null.
 */
package unnamed;

public class NamedItem extends IdentifiedBase {

	public NamedItem() {
		// Routes through the private constructor so that the byte-taking IdentifiedBase
		// constructor runs instead of the no-argument one.
		this((byte) 0);
	}

	private NamedItem(byte b) {
		super((byte) 0);
	}
	String name;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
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
		NamedItem otherRecord = (NamedItem) other;
		if (name == null){
			if (otherRecord.name != null) {
				result = false;
			}
		} else {
			if (!name.equals(otherRecord.name)) {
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
		// The running hash is multiplied by 31 before each field is added, so the order of the
		// fields changes the result.
		result += (name == null ? 0 : name.hashCode());
		return result;
	}
}
