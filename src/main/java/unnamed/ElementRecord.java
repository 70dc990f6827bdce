/*
 * Holds a single list of elements, filled by a Deserializer after the inherited fields, and
 * compared and hashed by that list's content alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElementRecord extends BaseRecord {

    List elements;

    {
        // The list starts empty rather than null, so two records that were never deserialized are
        // equal.
        this.elements = new ArrayList();
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.elements = deserializer.fillList(new ArrayList());
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                ElementRecord other = (ElementRecord) o;
                if(this.elements == null) {
                    if(other.elements != null) {
                        equal = false;
                    }
                } else if(!this.elements.equals(other.elements))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Example: an empty list hashes to 1, giving 31 + 1 = 32; a null list gives 31.
        int result = 31 + ((this.elements == null) ? 0 : this.elements.hashCode());
        return result;
    }

}
