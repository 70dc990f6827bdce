/*
 * Extends NamedObject with two ints, sequence and flags, and a string map of attributes. They are
 * read in that order after the inherited fields and are included in equality and hashing.
 */
package unnamed;

import java.util.Map;

public class ProtocolParams extends NamedObject {

    private int sequence;
    private int flags;
    private Map attributes;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.sequence = deserializer.readInt();
        this.flags = deserializer.readInt();
        this.attributes = deserializer.readStringMap();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                ProtocolParams other = (ProtocolParams) o;
                // The primitive ints are compared with !=; the map is compared only when both ints
                // match.
                if(this.sequence != other.sequence) {
                    equal = false;
                } else if(this.flags != other.flags) {
                    equal = false;
                } else if(this.attributes == null) {
                    if(other.attributes != null) {
                        equal = false;
                    }
                } else if(!this.attributes.equals(other.attributes))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Int arithmetic wraps on overflow, so large values still yield a valid hash.
        result = result * 31 + this.sequence;
        result = result * 31 + this.flags;
        // A null map adds 0. An empty map also adds 0, since an empty map's hash is 0.
        result = result * 31 + (this.attributes == null ? 0 : this.attributes.hashCode());
        return result;
    }

}
