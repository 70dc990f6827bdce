/*
 * Pairs a string key with a list of items, both read from a Deserializer after the inherited
 * fields, and compares and hashes them by value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KeyedList extends BaseRecord2 {

    private String key;
    /**
     * Has no initializer, so it is null until deserializeFrom runs.
     */
    List items;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.key = deserializer.readString();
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
                KeyedList other = (KeyedList) o;
                // The key is checked first and a mismatch returns false at once; the lists are
                // compared only when the keys match.
                if(this.key == null) {
                    if(other.key != null) {
                        return false;
                    }
                } else if(!this.key.equals(other.key))
                    return false;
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
        int result = 31 + ((this.key == null) ? 0 : this.key.hashCode());
        // The hash is (31 + keyHash) * 31 + itemsHash, with 0 for each null.
        result = result * 31 + (this.items != null ? this.items.hashCode() : 0);
        return result;
    }
}
