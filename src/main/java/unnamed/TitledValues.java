/*
 * Holds a title, a list of string values and a list of extras, read in that order after the
 * inherited fields. Equality and hashing run in a different order (extras, values, title), which
 * changes only which mismatch is found first, not the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TitledValues extends BaseRecord2 {

    List extras;
    String title;
    List values;

    {
        // Only extras has a default; title and values stay null until deserializeFrom runs.
        this.extras = new ArrayList();
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.title = deserializer.readString();
        // values comes from readStringList, and extras from fillList on a fresh ArrayList.
        this.values = deserializer.readStringList();
        this.extras = deserializer.fillList(new ArrayList());
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                TitledValues other = (TitledValues) o;
                // The check is null-safe: two null lists match, and a null list against a non-null
                // one returns false.
                if(this.extras == null) {
                    if(other.extras != null) {
                        return false;
                    }
                } else if(!this.extras.equals(other.extras))
                    return false;
                if(this.values == null) {
                    if(other.values != null) {
                        return false;
                    }
                } else if(!this.values.equals(other.values))
                    return false;
                if(this.title == null) {
                    if(other.title != null) {
                        equal = false;
                    }
                } else if(!this.title.equals(other.title))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Example: empty extras, null values and a null title give (31 + 1) * 31 * 31 = 30752.
        int result = 31 + ((this.extras == null) ? 0 : this.extras.hashCode());
        result = result * 31 + (this.values == null ? 0 : this.values.hashCode());
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        return result;
    }

}
