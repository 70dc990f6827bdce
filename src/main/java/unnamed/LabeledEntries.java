/*
 * Holds a label and a list of strings, read after the inherited fields. The label is read before
 * entries even though it is declared second, and both take part in equality and hashing.
 */
package unnamed;

import java.util.List;

public class LabeledEntries extends BaseRecord2 {

    List entries;
    String label;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.label = deserializer.readString();
        // readStringList supplies the list; with no initializer, entries is null until this runs.
        this.entries = deserializer.readStringList();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                LabeledEntries other = (LabeledEntries) o;
                // The label is compared first; a mismatch returns false without looking at
                // entries.
                if(this.label == null) {
                    if(other.label != null) {
                        return false;
                    }
                } else if(!this.label.equals(other.label))
                    return false;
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
        int result = 31 + ((this.label == null) ? 0 : this.label.hashCode());
        // Example: a null label and null entries give 31 * 31 = 961.
        result = result * 31 + ((this.entries != null) ? this.entries.hashCode() : 0);
        return result;
    }

}
