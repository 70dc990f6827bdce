/*
 * Extends NamedObject with a string list read by readStringList, and adds that list to the
 * inherited equality and hash.
 */
package unnamed;

import java.util.List;

public class EntryList extends NamedObject {

    /**
     * Has no initializer, so it stays null until deserializeFrom runs; equals treats two nulls as
     * equal.
     */
    private List entries;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.entries = deserializer.readStringList();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                EntryList other = (EntryList) o;
                if(this.entries == null) {
                    if(other.entries != null) {
                        equal = false;
                    }
                } else if(!this.entries.equals(other.entries))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Chains the list's hash onto the parent hash with factor 31, using 0 for null.
        return super.hashCode() * 31 + (this.entries == null ? 0 : this.entries.hashCode());
    }

}
