/*
 * Holds a pass or block filter: its type plus four byte arrays (mask, pattern, header, data), read
 * after the inherited fields. Equality and hashing build on the superclass result and compare the
 * arrays by content.
 */
package unnamed;

import java.util.Arrays;

public class MessageFilter extends NamedObject {

	FilterType filterType;
	byte[] mask;
	byte[] pattern;
	byte[] header;
	byte[] data;
	
    @Override
    public final void deserializeFrom(final Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.filterType = (FilterType) deserializer.readEnum(FilterType.class);
        this.mask = deserializer.readBytes();
        this.pattern = deserializer.readBytes();
        this.header = deserializer.readBytes();
        this.data = deserializer.readBytes();
    }

    public enum FilterType {
    	PDU_FLT_PASS, PDU_FLT_BLOCK
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!super.equals(obj)) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
		} else {
            boolean result = true;
			MessageFilter other = (MessageFilter) obj;
			// Arrays.equals compares contents, so separately read but identical arrays match. Two
			// null arrays match, but null never matches an empty array.
			if (!Arrays.equals(this.pattern, other.pattern)) {
				result = false;
			} else if (!Arrays.equals(this.header, other.header)) {
				result = false;
			} else if (!Arrays.equals(this.mask, other.mask)) {
				result = false;
			} else if (!Arrays.equals(this.data, other.data)) {
				result = false;
			} else if (this.filterType != other.filterType) {
				result = false;
			}
			return result;
		}
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Starts from the superclass hash, just as equals needs super.equals to agree. It then
		// folds in each array by content, then the type.
		result = super.hashCode();
		result = result * 31 + Arrays.hashCode(this.pattern);
		result = result * 31 + Arrays.hashCode(this.header);
		result = result * 31 + Arrays.hashCode(this.mask);
		result = result * 31 + Arrays.hashCode(this.data);
		return result * 31
				+ (this.filterType == null ? 0 : this.filterType.hashCode());
	}
}
