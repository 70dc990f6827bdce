/*
 * Holds a minimum and a maximum BigInteger, read in that order after the DdoValue fields. Equality
 * and hashing build on DdoValue's results and add both bounds.
 */
package unnamed;

import java.math.BigInteger;

public class DdoRangeValue extends DdoValue {
  BigInteger minValue;
  BigInteger maxValue;

  @Override
  public final void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    this.minValue = deserializer.readBigInteger();
    this.maxValue = deserializer.readBigInteger();
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true; // return true at the end if no check failed
    if (this == obj) {
      result = true;
    } else if (!super.equals(obj)) {
      result = false;
    } else if (getClass() != obj.getClass()) {
      result = false;
    } else {
      DdoRangeValue other = (DdoRangeValue) obj;
      if (this.maxValue == null) {
        if (other.maxValue != null) {
          return false;
        }
      } else if (!this.maxValue.equals(other.maxValue)) {
        return false;
      }
      if (this.minValue == null) {
        if (other.minValue != null) {
          result = false;
        }
      } else if (!this.minValue.equals(other.minValue)) {
        result = false;
      }

    }
    return result;
  }

  @Override
  public int hashCode() {
    // With parent hash h and both bounds null, the result is h * 961.
    int hash = super.hashCode();
    hash *= 31;
    hash += (this.maxValue == null ? 0 : this.maxValue.hashCode());
    hash *= 31;
    hash += ((this.minValue == null) ? 0 : (this.minValue).hashCode());
    return hash;
  }
}
