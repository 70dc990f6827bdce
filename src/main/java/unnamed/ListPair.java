/*
 * Extends NamedObject with two lists, adding both to the inherited equality and hash. inputs is
 * read by readIntegerList and outputs by fillList, both after the inherited fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListPair extends NamedObject {

    List inputs;
    List outputs;

    {
        // Both lists start empty, so an object that is not yet deserialized has non-null lists.
        this.inputs = new ArrayList();
        this.outputs = new ArrayList();
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        // The read order is inherited fields, then inputs, then outputs.
        this.inputs = deserializer.readIntegerList();
        this.outputs = deserializer.fillList(new ArrayList());
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                ListPair other = (ListPair) o;
                // Inputs are compared before outputs. The parent check runs first, so any
                // difference in inherited state wins.
                if(this.inputs == null) {
                    if(other.inputs != null) {
                        return false;
                    }
                } else if(!this.inputs.equals(other.inputs))
                    return false;
                if(this.outputs == null) {
                    if(other.outputs != null) {
                        equal = false;
                    }
                } else if(!this.outputs.equals(other.outputs))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Each list extends the parent hash as result * 31 + listHash, with 0 for null; an empty
        // list adds 1.
        result = result * 31 + (this.inputs == null ? 0 : this.inputs.hashCode());
        result = result * 31 + (this.outputs == null ? 0 : this.outputs.hashCode());
        return result;
    }

}
