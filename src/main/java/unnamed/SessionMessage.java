/*
 * Base message record that adds a name, a number, a string map, a description, request and
 * response string lists and a control type to BaseRecord2, read from the stream in that order. The
 * constructor sets an empty property map and the PDU_COPT_SENDRECV control type as defaults, and
 * deserializeFrom overwrites both. equals and hashCode ignore BaseRecord2 and look only at these
 * seven fields. AddressedMessage builds on both methods.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionMessage extends BaseRecord2 {

	public SessionMessage() {
		super();
		properties = new HashMap();
		// Default control type for a message that has not yet been deserialized.
		controlType = ComControlRequest.ComControlType.PDU_COPT_SENDRECV;
	}
	String name;
	int number;
	Map properties;
	String description;
	List requests;
	List responses;
	ComControlRequest.ComControlType controlType;
	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		number = deserializer.readInt();
		properties = deserializer.readStringMap();
		description = deserializer.readString();
		requests = deserializer.readStringList();
		responses = deserializer.readStringList();
		controlType = (ComControlRequest.ComControlType) deserializer.readEnum(ComControlRequest.ComControlType.class);
	}

	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this == other){
			return true;
		}
		else if (other == null) {
			result = false;
		}
		else if (getClass() != other.getClass()) {
			result = false;
		}
		else {
		SessionMessage otherRecord = (SessionMessage) other;
		// The int number is checked first; a mismatch sets result to false and skips every
		// remaining field check.
		if (number != otherRecord.number) {
			result = false;
		}
		else {
		if (responses == null){
			if (otherRecord.responses != null) {
				return false;
			}
		} else {
			if (!responses.equals(otherRecord.responses)) {
				return false;
			}
		}
		if (requests == null){
			if (otherRecord.requests != null) {
				return false;
			}
		} else {
			if (!requests.equals(otherRecord.requests)) {
				return false;
			}
		}
		if (name == null){
			if (otherRecord.name != null) {
				return false;
			}
		} else {
			if (!name.equals(otherRecord.name)) {
				return false;
			}
		}
		if (properties == null){
			if (otherRecord.properties != null) {
				return false;
			}
		} else {
			if (!properties.equals(otherRecord.properties)) {
				return false;
			}
		}
		// Enum values are compared by reference, which is exact for enum constants.
		if (controlType != otherRecord.controlType) {
			result = false;
		}
		else {
		if (description == null){
			if (otherRecord.description != null) result = false;
		} else {
			if (!description.equals(otherRecord.description)) result = false;
		}
		}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Starting from 1 instead of super.hashCode keeps hashing consistent with equals, which
		// does not call the parent. For example, with number 3 the running value after the first
		// field is 31*1+3 = 34.
		int result = 1;
		result = 31 * result;
		result += number;
		result = 31 * result;
		result += (responses == null ? 0 : responses.hashCode());
		result = 31 * result;
		result += (requests == null ? 0 : requests.hashCode());
		result = 31 * result;
		result += (name == null ? 0 : name.hashCode());
		result = 31 * result;
		result += (properties == null ? 0 : properties.hashCode());
		result = 31 * result;
		result += (controlType == null ? 0 : controlType.hashCode());
		result = 31 * result;
		result += (description == null ? 0 : description.hashCode());
		return result;
	}
}
