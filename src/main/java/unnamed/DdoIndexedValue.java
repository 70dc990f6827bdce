/*
 * Adds an integer index to DdoActualValue. The index is read last in the stream and is included in
 * equality and hashing on top of the parent's result.
 */
package unnamed;

public class DdoIndexedValue extends DdoActualValue {
  Integer index;

  @Override
  public final void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    this.index = deserializer.readInt();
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
      DdoIndexedValue other = (DdoIndexedValue)obj;
      if (this.index == null) {
        if (other.index != null) {
          result = false;
        }
      } else if (!this.index.equals(other.index)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Extends the parent hash by one step: with parent hash h and index 5 the result is h * 31 +
    // 5, since an Integer's hash is its value; a null index adds 0.
    int hash = super.hashCode();
    hash *= 31;
    hash += (this.index == null ? 0 : this.index.hashCode());
    return hash;
  }

}
