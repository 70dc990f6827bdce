/*
 * Identifies something by a tag, a namespace and an int revision, read in that order after the
 * inherited fields. It compares and hashes all three by value, and NamedGroup uses it as its owner
 * reference.
 */
package unnamed;

public class VersionedKey extends BaseRecord2 {

    private String tag;
    String namespace;
    int revision;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.tag = deserializer.readString();
        this.namespace = deserializer.readString();
        this.revision = deserializer.readInt();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                VersionedKey other = (VersionedKey) o;
                // The revision is compared first as an int; namespace and tag are compared only
                // when the revisions match.
                if(this.revision != other.revision) {
                    equal = false;
                } else {
                    if(this.namespace == null) {
                        if(other.namespace != null) {
                            return false;
                        }
                    } else if(!this.namespace.equals(other.namespace))
                        return false;
                    // The tag is compared last; two null tags match.
                    if(this.tag == null) {
                        if(other.tag != null) {
                            equal = false;
                        }
                    } else if(!this.tag.equals(other.tag))
                        equal = false;
                }
            }
        }
        return equal;
    }

    public int hashCode() {
        // Example: revision 2 with a null namespace and a null tag gives (31 + 2) * 31 * 31 =
        // 31713.
        int result = 31 + this.revision;
        result = result * 31 + (this.namespace == null ? 0 : this.namespace.hashCode());
        result = result * 31 + (this.tag != null ? this.tag.hashCode() : 0);
        return result;
    }

}
