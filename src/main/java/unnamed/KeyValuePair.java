/*
 * Holds a key string and a value string, read after the base record's fields, and gives value
 * equality over just those two strings.
 */
package unnamed;

public class KeyValuePair extends BaseRecord2 {
	private String key;
	private String value;

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		this.key = deserializer.readString();
		this.value = deserializer.readString();
	}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            boolean result = true;
            KeyValuePair other = (KeyValuePair) obj;
            if (this.key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!this.key.equals(other.key)) {
                return false;
            }
            if (this.value == null) {
                if (other.value != null) {
                    result = false;
                }
            } else if (!this.value.equals(other.value)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode =
            hashCode * 31 + (this.key == null ? 0 : this.key.hashCode());
        return hashCode * 31
            + (this.value == null ? 0 : this.value.hashCode());
    }

}
