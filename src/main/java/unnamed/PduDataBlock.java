/*
 * Reads a data block on top of FlagBase fields: a keyed header, an untyped list, a named info
 * list, raw bytes, an Integer flag value and two more lists. The header and info come from
 * readObject and are cast, so the stream must hold those types at those spots. equals and hashCode
 * extend the superclass result with all seven fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PduDataBlock extends FlagBase {
	
	KeyedList header;
	PduNamedList info;
	List items;
	List extras;
	
	private List list;
	private byte[] bytes;
	private Integer flags;
	

	@Override
	public final void deserializeFrom(Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		// If the stream holds another type here, the cast throws ClassCastException rather than
		// ReadException.
		this.header = (KeyedList) deserializer.readObject();
		this.list = deserializer.fillList(new ArrayList());
		this.info = (PduNamedList) deserializer.readObject();
		// Bytes and flags sit between the info object and the two trailing lists. The read order
		// must mirror the writer exactly.
		this.bytes = deserializer.readBytes();
		this.flags = deserializer.readInt();
		this.items = deserializer.fillList(new ArrayList());
		this.extras = deserializer.fillList(new ArrayList());
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			return true;
		} else if (!super.equals(obj)) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
        } else {
            PduDataBlock other = (PduDataBlock) obj;
            if (this.header == null) {
                if (other.header != null) {
                    return false;
                }
            } else if (!this.header.equals(other.header)) {
                return false;
            }
            // If the bytes differ, result becomes false and the later fields are skipped.
            // Otherwise list, info, flags and items each return false at their first mismatch, and
            // only extras goes through result.
            if (!Arrays.equals(this.bytes, other.bytes)) {
                result = false;
            } else {
                if (this.list == null) {
                    if (other.list != null) {
                        return false;
                    }
                } else if (!this.list.equals(other.list)) {
                    return false;
                }
                if (this.info == null) {
                    if (other.info != null) {
                        return false;
                    }
                } else if (!this.info.equals(other.info)) {
                    return false;
                }
                if (this.flags == null) {
                    if (other.flags != null) {
                        return false;
                    }
                } else if (!this.flags.equals(other.flags)) {
                    return false;
                }
                if (this.items == null) {
                    if (other.items != null) {
                        return false;
                    }
                } else if (!this.items.equals(other.items)) {
                    return false;
                }
                if (this.extras == null) {
                    if (other.extras != null) {
                        result = false;
                    }
                } else if (!this.extras.equals(other.extras)) {
                    result = false;
                }
            }
            return result;
        }

    }

    @Override
    public int hashCode() {
        // Hash order (super, header, bytes, list, info, flags, items, extras) follows equals.
        // Arrays.hashCode hashes by content, so blocks with equal content hash alike.
        int hashCode = super.hashCode();
        hashCode =
            hashCode * 31 + (this.header == null ? 0 : this.header.hashCode());
        hashCode = hashCode * 31 + Arrays.hashCode(this.bytes);
        hashCode =
            hashCode * 31 + (this.list == null ? 0 : this.list.hashCode());
        hashCode =
            hashCode * 31 + (this.info == null ? 0 : this.info.hashCode());
        hashCode =
            hashCode * 31 + (this.flags == null ? 0 : this.flags.hashCode());
        hashCode =
            hashCode * 31 + (this.items == null ? 0 : this.items.hashCode());
        return hashCode * 31
            + (this.extras == null ? 0 : this.extras.hashCode());
    }

}
