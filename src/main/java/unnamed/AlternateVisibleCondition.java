/*
 * Holds a code string plus an ItemContainer and a MemberContainer, filled from a Deserializer
 * after the inherited fields, with value-style equality over those three fields. The parent's
 * fields are read first, then code, primary and secondary in that order. equals and hashCode look
 * only at these three fields and ignore anything inherited.
 */
package unnamed;

public class AlternateVisibleCondition extends BaseRecord {

    String code;
    ItemContainer primary;
    MemberContainer secondary;

    /**
     * Left overridable for DirectVisibleCondition, which reads its own fields after these three.
     */
    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.code = deserializer.readString();
        // readObject's result is cast here, so a stored object that is not an ItemContainer throws
        // ClassCastException, while a null passes through the cast.
        this.primary = (ItemContainer) deserializer.readObject();
        this.secondary = (MemberContainer) deserializer.readObject();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                AlternateVisibleCondition other = (AlternateVisibleCondition) o;
                if(this.primary == null) {
                    if(other.primary != null) {
                        return false;
                    }
                } else if(!this.primary.equals(other.primary))
                    return false;
                if(this.secondary == null) {
                    if(other.secondary != null) {
                        return false;
                    }
                } else if(!this.secondary.equals(other.secondary))
                    return false;
                if(this.code == null) {
                    if(other.code != null) {
                        equal = false;
                    }
                } else if(!this.code.equals(other.code))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = 31 + ((this.primary == null) ? 0 : this.primary.hashCode());
        result = result * 31 + (this.secondary == null ? 0 : this.secondary.hashCode());
        result = result * 31 + (this.code != null ? this.code.hashCode() : 0);
        return result;
    }

}
