/*
 * Holds an entity's amount, a list of values and one nested DdoValue, read from a Deserializer
 * after the DdoEntity fields. Equality and hashing build on DdoEntity's results and then cover the
 * same three fields, so instances that compare equal also hash equally.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DdoActualValue
  extends DdoEntity
  {
  BigInteger amount;
  /**
   * Starts as an empty list, but deserializeFrom replaces it with whatever fillList returns.
   */
  List values = new ArrayList<>();

  DdoValue actual = null;

  @Override
  public void deserializeFrom(Deserializer deserializer) throws ReadException {
    // Parent fields must be read first so the stream stays aligned; the three reads below follow
    // the stream order.
    super.deserializeFrom(deserializer);
    this.amount = deserializer.readBigInteger();
    this.values = deserializer.fillList(new ArrayList());
    // The cast throws ClassCastException if the next object in the stream is not a DdoValue.
    this.actual = (DdoValue)deserializer.readObject();
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true;
    if (this == obj) {
      result = true;
    } else if (!super.equals(obj)) {
      result = false;
    } else if (getClass() != obj.getClass()) {
      result = false;
    } else {
      DdoActualValue other = (DdoActualValue)obj;
      if (this.amount == null) {
        if (other.amount != null) {
          return false;
        }
      } else if (!this.amount.equals(other.amount)) {
        return false;
      }
      if (this.values == null) {
        if (other.values != null) {
          return false;
        }
      } else if (!this.values.equals(other.values)) {
        return false;
      }
      if (this.actual == null) {
        if (other.actual != null) {
          result = false;
        }
      } else if (!this.actual.equals(other.actual)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    int hash = super.hashCode();
    hash *= 31;
    hash += (this.amount == null ? 0 : this.amount.hashCode());
    hash *= 31;
    hash += ((values == null) ? 0 : values.hashCode());
    hash *= 31;
    hash += ((this.actual == null) ? 0 : (this.actual).hashCode());
    return hash;
  }

}
