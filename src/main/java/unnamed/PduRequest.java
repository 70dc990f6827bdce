/*
 * Reads a request made of a name, a nested ComControlRequest, an identifier and two string lists
 * (args and options), after the base record fields. Equality and hashing cover these five fields.
 */
package unnamed;

import java.util.List;

public class PduRequest extends BaseRecord2 {

	String name;
	String identifier;
	List args;
	List options;
	
	ComControlRequest request;

	@Override
	public final void deserializeFrom(final Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		this.name = deserializer.readString();
		// The nested object is read between name and identifier and is cast, so any other type
		// here throws ClassCastException.
		this.request = (ComControlRequest) deserializer.readObject();
		this.identifier = deserializer.readString();
		// readStringList returns the list itself, whereas fillList fills a new ArrayList that is
		// passed in.
		this.args = deserializer.readStringList();
		this.options = deserializer.readStringList();
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            PduRequest other = (PduRequest) obj;
            if (this.identifier == null) {
                if (other.identifier != null) {
                    return false;
                }
            } else if (!this.identifier.equals(other.identifier)) {
                return false;
            }
            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }
            if (this.request == null) {
                if (other.request != null) {
                    return false;
                }
            } else if (!this.request.equals(other.request)) {
                return false;
            }
            if (this.options == null) {
                if (other.options != null) {
                    return false;
                }
            } else if (!this.options.equals(other.options)) {
                return false;
            }
            if (this.args == null) {
                if (other.args != null) {
                    result = false;
                }
            } else if (!this.args.equals(other.args)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 31
            + (this.identifier == null ? 0 : this.identifier.hashCode());
        hashCode =
            hashCode * 31 + (this.name == null ? 0 : this.name.hashCode());
        hashCode = hashCode * 31
            + (this.request == null ? 0 : this.request.hashCode());
        hashCode = hashCode * 31
            + (this.options == null ? 0 : this.options.hashCode());
        return hashCode * 31
            + (this.args == null ? 0 : this.args.hashCode());
    }

}
