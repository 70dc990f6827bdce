/*
 * Wraps one list of items, read through fillList after the inherited fields; equality and hash
 * depend only on that list's contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer extends BaseRecord2 {

    List items;

    {
        // Empty by default, so a container built without deserialization still holds a usable
        // list.
        this.items = new ArrayList();
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.items = deserializer.fillList(new ArrayList());
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                ItemContainer other = (ItemContainer) o;
                if(this.items == null) {
                    if(other.items != null) {
                        equal = false;
                    }
                } else if(!this.items.equals(other.items))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Example: empty items give 31 + 1 = 32, since an empty list hashes to 1; null would give
        // 31.
        int result = 31 + ((this.items == null) ? 0 : this.items.hashCode());
        return result;
    }

}
