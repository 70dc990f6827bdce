/*
 * Base value record holding a key, a description, a UUID and a BigInteger value. deserializeFrom
 * reads the description before the key, then the UUID and the value, all after the BaseRecord2
 * fields; DdoRangeValue and DdoSwitchValue append their own fields after calling it. equals and
 * hashCode cover these four fields and do not consult BaseRecord2.
 */
package unnamed;

import java.math.BigInteger;
import java.util.UUID;

public class DdoValue
  extends BaseRecord2
  {
  private String key;
  String description;
  UUID uuid;
  BigInteger value;

  public DdoValue()
  {
  }

  /**
   * Sets only the key and leaves the other three fields null.
   */
  public DdoValue(String key)
  {
    this.key = key;
    this.description = null;
    this.uuid = null;
    this.value = null;
  }

  @Override
  public void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    // The description comes before the key in the stream, the reverse of the field declarations,
    // so these two reads must not be swapped.
    this.description = deserializer.readString();
    this.key = deserializer.readString();
    this.uuid = deserializer.readUuid();
    this.value = deserializer.readBigInteger();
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
      DdoValue other = (DdoValue)obj;
      if (this.key == null) {
        if (other.key != null) {
          return false;
        }
      } else if (!this.key.equals(other.key)) {
        return false;
      }
      if (this.uuid == null) {
        if (other.uuid != null) {
          return false;
        }
      } else if (!this.uuid.equals(other.uuid)) {
        return false;
      }
      if (this.description == null) {
        if (other.description != null) {
          return false;
        }
      } else if (!this.description.equals(other.description)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null) {
          result = false;
        }
      } else if (!this.value.equals(other.value)) {
        result = false;
      }

    }
    return result;
  }

  @Override
  public int hashCode() {
    // With every field null the steps give 0, then 31, 961, 29791 and 923521, so an all-null value
    // does not hash to 0.
    int hash = 0;
    hash = (this.key == null ? 0 : this.key.hashCode());

    hash += 31;
    hash *= 31;
    hash += ((uuid == null) ? 0 :
    uuid.hashCode());
    hash *= 31;
    hash += ((this.description == null) ? 0 : (this.description).hashCode());
    hash *= 31;
    hash += ((this.value == null) ? 0 : (this.value).hashCode());
    return hash;
  }
  }
