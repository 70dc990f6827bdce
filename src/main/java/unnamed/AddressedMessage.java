/*
 * Extends SessionMessage with three strings, source, target and route, which are read in that
 * order after the parent's fields. equals first defers to SessionMessage.equals and then compares
 * the three strings, treating two nulls as equal. hashCode folds the same three strings into the
 * parent hash, so the two methods stay consistent.
 */
package unnamed;

public class AddressedMessage extends SessionMessage {

	public AddressedMessage() {
		super();
	}
	String source;
	String target;
	String route;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		// The parent's fields must be read first because they come before these strings in the
		// stream.
		super.deserializeFrom(deserializer);
		source = deserializer.readString();
		target = deserializer.readString();
		route = deserializer.readString();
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
		AddressedMessage otherRecord = (AddressedMessage) other;
		if (source == null){
			if (otherRecord.source != null) {
				return false;
			}
		} else {
			if (!source.equals(otherRecord.source)) {
				return false;
			}
		}
		if (target == null){
			if (otherRecord.target != null) {
				return false;
			}
		} else {
			if (!target.equals(otherRecord.target)) {
				return false;
			}
		}
		if (route == null){
			if (otherRecord.route != null) {
				result = false;
			}
		} else {
			if (!route.equals(otherRecord.route)) {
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
		result += (source == null ? 0 : source.hashCode());
		result = 31 * result;
		result += (target == null ? 0 : target.hashCode());
		result = 31 * result;
		result += (route == null ? 0 : route.hashCode());
		return result;
	}
}
