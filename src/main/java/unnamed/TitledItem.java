/*
 * IdentifiedBase with one title string read after the id. It is built through the byte-taking
 * IdentifiedBase constructor, which leaves id null.
 */
package unnamed;

public class TitledItem extends IdentifiedBase {

	public TitledItem() {
		// The private overload exists only to select super((byte) 0); its own byte argument is
		// unused.
		this((byte) 0);
	}

	private TitledItem(byte b) {
		super((byte) 0);
	}
	String title;

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		title = deserializer.readString();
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
		TitledItem otherRecord = (TitledItem) other;
		// Two null titles count as equal, but a null title against a non-null one does not.
		if (title == null){
			if (otherRecord.title != null) {
				result = false;
			}
		} else {
			if (!title.equals(otherRecord.title)) {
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
		result += (title == null ? 0 : title.hashCode());
		return result;
	}
}
