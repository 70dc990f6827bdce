/*
 * Holds a label and a list of entries, read after the NamedObject fields. Equality also requires
 * the superclass to agree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PduListRecord extends NamedObject {

	List entries;

	private String label;

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		// The label comes before the entries in the stream.
		this.label = deserializer.readString();
		this.entries = deserializer.fillList(new ArrayList());
	}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!super.equals(obj)) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            PduListRecord otherPduErrorList = (PduListRecord) obj;
            if (this.entries == null) {
                if (otherPduErrorList.entries != null) {
                    return false;
                }
            } else if (!this.entries.equals(otherPduErrorList.entries)) {
                return false;
            }

            if (this.label == null) {
                if (otherPduErrorList.label != null)
                    return false;
            } else if (!this.label.equals(otherPduErrorList.label))
                return false;
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 before adding the next field. With a super hash of 0, null
        // entries and label "a", the result is 0, then 0, then 97.
        int hashCode = super.hashCode() * 31;
        hashCode = (hashCode + (this.entries == null ? 0 : this.entries.hashCode())) * 31;
        hashCode = hashCode + (this.label == null ? 0 : this.label.hashCode());
        return hashCode;
    }
}
