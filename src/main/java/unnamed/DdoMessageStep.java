/*
 * Adds a message string to DdoEntity. It is read as the last field and included in equality and
 * hashing after the parent's fields.
 */
package unnamed;

public class DdoMessageStep extends DdoEntity {
    String message;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.message = deserializer.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (!super.equals(obj)) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            DdoMessageStep other = (DdoMessageStep) obj;
            if (this.message == null) {
                if (other.message != null) {
                    result = false;
                }
            } else if (!this.message.equals(other.message)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // With parent hash h, a null message gives h * 31, and a non-null message adds the
        // string's hash to that.
        int hash = super.hashCode();
        hash *= 31;
        hash += (this.message == null ? 0 : this.message.hashCode());
        return hash;
    }

}
