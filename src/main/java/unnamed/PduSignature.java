/*
 * Holds three byte arrays, read in the order first, second, third, and compares them by content.
 */
package unnamed;

import java.util.Arrays;

public class PduSignature extends BaseRecord2 {

	private byte[] first;
	private byte[] second;
	private byte[] third;

	@Override
	public final void deserializeFrom(final Deserializer deserializer)
			throws ReadException {
		super.deserializeFrom(deserializer);
		this.first = deserializer.readBytes();
		this.second = deserializer.readBytes();
		this.third = deserializer.readBytes();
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
            PduSignature other = (PduSignature) obj;
            if (!Arrays.equals(this.third, other.third)) {
                result = false;
            } else if (!Arrays.equals(this.first, other.first)) {
                result = false;
            } else if (!Arrays.equals(this.second, other.second)) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode * 31 + Arrays.hashCode(this.third);
        hashCode = hashCode * 31 + Arrays.hashCode(this.first);
        return hashCode * 31 + Arrays.hashCode(this.second);
    }

}
