/*
 * Record whose equality and hash depend only on its runtime class and its name; two null names
 * count as equal.
 */
package unnamed;

public class NamedObject extends BaseRecord2 {
    String name;

    public NamedObject() {
    }

    public NamedObject(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other == null) {
                result = false;
            } else if (this.getClass() != other.getClass()) {
                result = false;
            } else {
                NamedObject that = (NamedObject) other;
                if (this.name == null) {
                    if (that.name != null) {
                        result = false;
                    }
                } else if (!this.name.equals(that.name)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int nameHash;
        if (this.name == null) {
            nameHash = 0;
        } else {
            nameHash = this.name.hashCode();
        }

        // A null name hashes as 0, giving 31; e.g. the name "a" (hash 97) gives 128.
        return 31 + nameHash;
    }

    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        // The parent's fields are read first and the name after, so this order must match the
        // order in which they were written.
        super.deserializeFrom(deserializer);
        this.name = deserializer.readString();
    }
}
