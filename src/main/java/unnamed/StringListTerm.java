/*
 * Term holding a list read from the stream and a string label. Equality and hash combine both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StringListTerm extends Term {
    List values;
    String label;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        // The list is read before the label, and the field is set to the list that fillList
        // returns.
        values = ds.fillList(new ArrayList());
        label = ds.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (!(getClass() == obj.getClass())) {
                equal = false;
            } else {
                StringListTerm stringListTerm = (StringListTerm) obj;
                // The label is compared first, so the lists are compared only when the labels
                // match or are both null.
                if (this.label == null ? stringListTerm.label != null : !this.label.equals(stringListTerm.label)) {
                    equal = false;
                } else if (this.values == null) {
                    if (stringListTerm.values != null) {
                        equal = false;
                    }
                } else if (!this.values.equals(stringListTerm.values)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Example: a null label and a null list give (0 + 31) * 31 + 0 = 961. List.hashCode
        // depends on the elements, so equal lists hash alike.
        int hashCode = ((this.label == null ? 0 : this.label.hashCode()) + 31) * 31;
        if (this.values != null) {
            i = this.values.hashCode();
        }
        return hashCode + i;
    }
}
