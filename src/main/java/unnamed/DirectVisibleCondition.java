/*
 * Extends AlternateVisibleCondition with two boxed flags and a description, read after the three
 * inherited fields and added to the inherited equality and hash. The parent's equals already
 * requires the same class, so a DirectVisibleCondition only equals another DirectVisibleCondition.
 */
package unnamed;

public class DirectVisibleCondition extends AlternateVisibleCondition {

    Boolean firstFlag;
    Boolean secondFlag;
    String description;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        // This call must stay first, because the parent reads code, primary and secondary before
        // the flags and description.
        super.deserializeFrom(deserializer);
        this.firstFlag = deserializer.readBoolean();
        this.secondFlag = deserializer.readBoolean();
        this.description = deserializer.readString();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                DirectVisibleCondition other = (DirectVisibleCondition) o;
                // Checks run secondFlag, firstFlag, description. An early false return and setting
                // equal to false give the same answer.
                if(this.secondFlag == null) {
                    if(other.secondFlag != null) {
                        return false;
                    }
                } else if(!this.secondFlag.equals(other.secondFlag))
                    return false;
                if(this.firstFlag == null) {
                    if(other.firstFlag != null) {
                        return false;
                    }
                } else if(!this.firstFlag.equals(other.firstFlag))
                    return false;
                if(this.description == null) {
                    if(other.description != null) {
                        equal = false;
                    }
                } else if(!this.description.equals(other.description))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Continues the parent hash with 31-step chaining in the same field order as equals; a
        // null field adds 0.
        result = result * 31 + (this.secondFlag == null ? 0 : this.secondFlag.hashCode());
        result = result * 31 + (this.firstFlag == null ? 0 : this.firstFlag.hashCode());
        result = result * 31 + (this.description != null ? this.description.hashCode() : 0);
        return result;
    }

}
