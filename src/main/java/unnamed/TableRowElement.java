/*
 * Record holding a raw list of items, read from the stream after the BaseRecord2 fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TableRowElement extends BaseRecord2 {
    /**
     * Starts as an empty list, which deserializeFrom replaces with the list read from the stream.
     */
    List items = new ArrayList();

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        this.items = ds.fillList(new ArrayList());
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
                TableRowElement listHolder2 = (TableRowElement) obj;
                if (this.items == null) {
                    if (listHolder2.items != null) {
                        equal = false;
                    }
                } else if (!this.items.equals(listHolder2.items)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // A fresh row's empty list hashes to 1, giving 1 + 31 = 32.
        return (this.items == null ? 0 : this.items.hashCode()) + 31;
    }
}
