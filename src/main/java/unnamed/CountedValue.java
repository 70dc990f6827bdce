/*
 * Extends NamedObject with a boxed long total and an integer rank, read after the inherited
 * fields, and folds both into the inherited equality and hash.
 */
package unnamed;

public class CountedValue extends NamedObject {

    Long total;
    Integer rank;

    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.total = deserializer.readLong();
        this.rank = deserializer.readInt();
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            // The parent comparison runs first, so a difference in inherited state decides the
            // result before total or rank are looked at.
            if(!super.equals(o)) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                CountedValue other = (CountedValue) o;
                if(this.rank == null) {
                    if(other.rank != null) {
                        return false;
                    }
                } else if(!this.rank.equals(other.rank))
                    return false;
                if(this.total == null) {
                    if(other.total != null) {
                        equal = false;
                    }
                } else if(!this.total.equals(other.total))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Each field extends the parent hash as result * 31 + fieldHash, with 0 for null; rank
        // goes before total, matching the order in equals.
        result = result * 31 + (this.rank == null ? 0 : this.rank.hashCode());
        result = result * 31 + (this.total != null ? this.total.hashCode() : 0);
        return result;
    }

}
