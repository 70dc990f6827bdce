/*
 * Abstract NamedObject subtype that adds one boxed enabled flag, read after the inherited fields
 * and included in equality and hashing.
 */
package unnamed;

public abstract class FlagBase extends NamedObject {

    Boolean enabled;

    {
        // Null means not yet read. It is distinct from false in equals and hashes as 0 instead of
        // Boolean's 1237.
        this.enabled = null;
    }

    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.enabled = deserializer.readBoolean();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            // Inherited state is compared first; the exact-class check then keeps different
            // subclasses apart.
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                FlagBase other = (FlagBase) o;
                if(this.enabled == null) {
                    if(other.enabled != null) {
                        equal = false;
                    }
                } else if(!this.enabled.equals(other.enabled))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        return result;
    }

}
