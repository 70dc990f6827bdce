/*
 * Holds a start time, an end time, a note and a score, read in that order after the BaseRecord2
 * fields. equals and hashCode do not call BaseRecord2's versions, so only these four fields decide
 * equality.
 */
package unnamed;

public class DdoTimedRecord extends BaseRecord2 {
    long startTime;
    long endTime;
    String note;
    Double score;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.startTime = deserializer.readLong();
        this.endTime = deserializer.readLong();
        this.note = deserializer.readString();
        this.score = deserializer.readDouble();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            DdoTimedRecord other = (DdoTimedRecord) obj;
            // The two long times are compared first; the nested block runs only when both match.
            if (this.endTime != other.endTime) {
                result = false;
            } else if (this.startTime != other.startTime) {
                result = false;
            } else {
                if (this.note == null) {
                    if (other.note != null) {
                        return false;
                    }
                } else if (!this.note.equals(other.note)) {
                    return false;
                }
                // Double.equals compares bit patterns, so two NaN scores are equal and 0.0 differs
                // from -0.0.
                if (this.score == null) {
                    if (other.score != null) {
                        result = false;
                    }
                } else if (!this.score.equals(other.score)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Worked example: with endTime 1, startTime 2 and note and score null, hash goes 1, then
        // 32, 992, 994, 30814 and 955234, which is the result.
        int hash = ((int) (this.endTime ^ this.endTime >>> 32));
        hash += 31;
        hash *= 31;
        hash += ((int) (this.startTime ^ this.startTime >>> 32));
        hash *= 31;
        hash += ((this.note == null) ? 0 : (this.note).hashCode());
        hash *= 31;
        hash += ((this.score == null) ? 0 : (this.score).hashCode());
        return hash;
    }

}
