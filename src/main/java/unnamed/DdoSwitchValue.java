/*
 * A DdoValue with an extra switchAmount, read after the DdoValue fields and added to equality and
 * hashing.
 */
package unnamed;

import java.math.BigInteger;

public class DdoSwitchValue extends DdoValue {

  /**
   * Sets the key to a fixed marker; deserializeFrom later overwrites it with the key read from the
   * stream.
   */
  public DdoSwitchValue() {
    super("SWITCH_EMPTY");
  }

  BigInteger switchAmount;
	
  @Override
  public final void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    this.switchAmount = deserializer.readBigInteger();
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
      DdoSwitchValue other = (DdoSwitchValue)obj;
      if (this.switchAmount == null) {
        if (other.switchAmount != null) {
          result = false;
        }
      } else if (!this.switchAmount.equals(other.switchAmount)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    // For an instance that was only constructed, switchAmount is null, so the result is DdoValue's
    // hash times 31.
    int hash = super.hashCode();
    hash *= 31;
    hash += (this.switchAmount == null ? 0 : this.switchAmount.hashCode());
    return hash;
  }

}
