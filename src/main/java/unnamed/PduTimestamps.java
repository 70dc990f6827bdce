/*
 * Holds three long values, read in the order baseTime, lastTime, period, and compares and hashes
 * them by value.
 */
package unnamed;

public class PduTimestamps extends BaseRecord2 {
	
	/**
	 * These are primitives, so each is 0 until deserializeFrom runs.
	 */
	long baseTime, lastTime, period;

	@Override
    public final void deserializeFrom(final Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);

        this.baseTime = deserializer.readLong();
        this.lastTime = deserializer.readLong();
        this.period = deserializer.readLong();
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
            PduTimestamps other = (PduTimestamps) obj;
            if (this.baseTime != other.baseTime) {
                return false;
            } else if (this.lastTime != other.lastTime) {
                result = false;
            } else if (this.period != other.period) {
                result = false;
            }
            return result;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode =
            hashCode * 31 + (int) (this.baseTime ^ (this.baseTime >>> 32));
        hashCode =
            hashCode * 31 + (int) (this.lastTime ^ (this.lastTime >>> 32));
        return hashCode * 31
            + (int) (this.period ^ (this.period >>> 32));
    }

}
