/*
 * Reads a record on top of FlagBase fields: a name, a description, input and output lists, a
 * PduSignature, a checksum string, a long timestamp and a list of child records. Fields start with
 * empty lists and a fresh PduSignature, and deserializeFrom replaces each one. equals and hashCode
 * cover these eight fields but do not consult the superclass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PduRecord extends FlagBase {
	private String name;
	private String description;
	private String checksum;
	private long timestamp;
	/**
	 * Empty lists and a new signature let a record be used before deserializeFrom. Reading
	 * replaces every one of them.
	 */
	private List inputs = new ArrayList();
	private List outputs = new ArrayList();
	private PduSignature metadata = new PduSignature();
	private List records = new ArrayList();

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		this.name = deserializer.readString();
		this.description = deserializer.readString();
		this.inputs = deserializer.fillList(new ArrayList());
		this.outputs = deserializer.fillList(new ArrayList());
		// The object read here is cast to PduSignature, so any other type makes the cast fail.
		this.metadata = (PduSignature) deserializer.readObject();
		this.checksum = deserializer.readString();
		// The timestamp is the only long, and it sits between the checksum and the trailing
		// records list in the stream.
		this.timestamp = deserializer.readLong();
		this.records = deserializer.fillList(new ArrayList());
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            PduRecord other = (PduRecord) obj;
            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }
            if (this.timestamp != other.timestamp) {
                result = false;
            } else {
                if (this.checksum == null) {
                    if (other.checksum != null) {
                        return false;
                    }
                } else if (!this.checksum.equals(other.checksum)) {
                    return false;
                }
                if (this.metadata == null) {
                    if (other.metadata != null) {
                        return false;
                    }
                } else if (!this.metadata.equals(other.metadata)) {
                    return false;
                }
                if (this.outputs == null) {
                    if (other.outputs != null) {
                        return false;
                    }
                } else if (!this.outputs.equals(other.outputs)) {
                    return false;
                }
                if (this.inputs == null) {
                    if (other.inputs != null) {
                        return false;
                    }
                } else if (!this.inputs.equals(other.inputs)) {
                    return false;
                }
                if (this.records == null) {
                    if (other.records != null) {
                        return false;
                    }
                } else if (!this.records.equals(other.records)) {
                    return false;
                }
                if (this.description == null) {
                    if (other.description != null) {
                        result = false;
                    }
                } else if (!this.description.equals(other.description)) {
                    result = false;
                }
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode =
            hashCode * 31 + (this.name == null ? 0 : this.name.hashCode());
        // Folds the long into an int by XOR of its high and low halves. Timestamp 1 gives 1, and
        // 2^32 also gives 1.
        hashCode =
            hashCode * 31 + (int) (this.timestamp ^ (this.timestamp >>> 32));
        hashCode = hashCode * 31
            + (this.checksum == null ? 0 : this.checksum.hashCode());
        hashCode = hashCode * 31
            + (this.metadata == null ? 0 : this.metadata.hashCode());
        hashCode = hashCode * 31
            + (this.outputs == null ? 0 : this.outputs.hashCode());
        hashCode = hashCode * 31
            + (this.inputs == null ? 0 : this.inputs.hashCode());
        hashCode = hashCode * 31
            + (this.records == null ? 0 : this.records.hashCode());
        return hashCode * 31
            + (this.description == null ? 0 : this.description.hashCode());
    }

}
