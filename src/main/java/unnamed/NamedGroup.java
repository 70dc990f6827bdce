/*
 * Extends NamedObject with a name5 string, a list of children and an owning VersionedKey, read in
 * that order after the inherited fields. Equality compares all three after the inherited check and
 * hands the owner comparison to VersionedKey.equals. The hash chains the same fields onto the
 * parent hash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NamedGroup extends NamedObject {

    String name5;
    /**
     * Initialized at declaration, so the list is empty rather than null before deserialization
     * replaces it.
     */
    List children = new ArrayList();
    VersionedKey owner;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.name5 = deserializer.readString();
        this.children = deserializer.fillList(new ArrayList());
        // The cast throws ClassCastException if the stored object is not a VersionedKey; a null
        // owner passes.
        this.owner = (VersionedKey) deserializer.readObject();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                NamedGroup other = (NamedGroup) o;
                if(this.name5 == null) {
                    if(other.name5 != null) {
                        return false;
                    }
                } else if(!this.name5.equals(other.name5))
                    return false;
                if(this.children == null) {
                    if(other.children != null) {
                        return false;
                    }
                } else if(!this.children.equals(other.children))
                    return false;
                if(this.owner == null) {
                    if(other.owner != null) {
                        equal = false;
                    }
                } else if(!this.owner.equals(other.owner))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + (this.name5 == null ? 0 : this.name5.hashCode());
        result = result * 31 + (this.children == null ? 0 : this.children.hashCode());
        // The owner's hash is VersionedKey.hashCode, which combines its revision, namespace and
        // tag.
        result = result * 31 + ((this.owner != null) ? this.owner.hashCode() : 0);
        return result;
    }

}
