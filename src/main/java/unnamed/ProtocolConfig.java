/*
 * Pairs a protocol kind with a list of options, reading the protocol first, and compares both by
 * value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProtocolConfig extends BaseRecord2 {
	ProtocolType protocol;
	List options;
	
    @Override
    public final void deserializeFrom(final Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        // The enum is read before the options list, and the readEnum result is cast to
        // ProtocolType.
        this.protocol = (ProtocolType) deserializer.readEnum(ProtocolType.class);
        this.options = deserializer.fillList(new ArrayList());
    }
    
    public enum ProtocolType {
        CAN, J1850, KL, LSCAN, OBDCAN, OBDISO, OBDSAE, SWCAN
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
            ProtocolConfig other = (ProtocolConfig) obj;
            if (this.protocol != other.protocol) {
                result = false;
            } else if (this.options == null) {
                if (other.options != null) {
                    result = false;
                }
            } else if (!this.options.equals(other.options)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 31
            + (this.protocol == null ? 0 : this.protocol.hashCode());
        return hashCode * 31
            + (this.options == null ? 0 : this.options.hashCode());
    }
}
