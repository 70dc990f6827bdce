/*
 * Wraps one list of members, filled through fillList after the inherited fields; equals and
 * hashCode look only at that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MemberContainer extends BaseRecord2 {

    List members;

    {
        // Starts empty, so a container that was never deserialized still holds a non-null list.
        this.members = new ArrayList();
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.members = deserializer.fillList(new ArrayList());
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                MemberContainer other = (MemberContainer) o;
                if(this.members == null) {
                    if(other.members != null) {
                        equal = false;
                    }
                } else if(!this.members.equals(other.members))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Example: empty members hash to 31 + 1 = 32, since an empty list's hash is 1; null gives
        // 31.
        int result = 31 + ((this.members == null) ? 0 : this.members.hashCode());
        return result;
    }

}
