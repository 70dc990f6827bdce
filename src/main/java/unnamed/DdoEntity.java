/*
 * Abstract base whose deserializeFrom reads a fixed run of fields (a target message, a UUID, two
 * coordinates, two strings, a flag, a priority and two lists) after the NamedObject fields.
 * Subclasses call it first and then append their own fields. equals and hashCode cover all ten
 * fields on top of NamedObject's result, so subclass versions that call them keep that coverage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class DdoEntity extends NamedObject {
  SessionMessage target;
  UUID uuid;
  String label;
  List items;
  List orderedSteps;
  Integer priority;
  /**
   * These four fields are private, so subclasses cannot read them directly.
   */
  private double positionX;
  private double positionY;
  private String name2;
  private Boolean enabled;

  @Override
  public void deserializeFrom(Deserializer deserializer) throws ReadException {
    // The order of the reads below sets the stream layout; changing it shifts every later field,
    // including every subclass's fields.
    super.deserializeFrom(deserializer);
    // Throws ClassCastException if the next object is not a SessionMessage.
    this.target = (SessionMessage)deserializer.readObject();
    this.uuid = deserializer.readUuid();
    this.positionX = deserializer.readDouble();
    this.positionY = deserializer.readDouble();
    this.name2 = deserializer.readString();
    this.label = deserializer.readString();
    this.enabled = deserializer.readBoolean();
    this.priority = deserializer.readInt();
    this.items = deserializer.fillList(new ArrayList());
    this.orderedSteps = deserializer.fillList(new ArrayList());
  }

  @Override
  public boolean equals(Object obj) {
    // Fields are checked one by one; the first mismatch makes the result false, and it stays true
    // only if every field matches.
    boolean result = true; // return true at the end if no check failed
    if (this == obj) {
      result = true;
    } else if (!super.equals(obj)) {
      result = false;
    } else if (getClass() != obj.getClass()) {
      result = false;
    } else {
      DdoEntity other = (DdoEntity)obj;
      if (this.name2 == null) {
        if (other.name2 != null) {
          return false;
        }
      } else if (!this.name2.equals(other.name2)) {
        return false;
      }
      // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, matching
      // how hashCode folds the same bits.
      if (Double.doubleToLongBits(this.positionY) != Double.doubleToLongBits(other.positionY)) {
        result = false;
      } else if (Double.doubleToLongBits(this.positionX) != Double.doubleToLongBits(other.positionX)) {
        result = false;
      } else {
        if (this.orderedSteps == null) {
          if (other.orderedSteps != null) {
            return false;
          }
        } else if (!this.orderedSteps.equals(other.orderedSteps)) {
          return false;
        }
        if (this.items == null) {
          if (other.items != null) {
            return false;
          }
        } else if (!this.items.equals(other.items)) {
          return false;
        }
        if (this.target == null) {
          if (other.target != null) {
            return false;
          }
        } else if (!this.target.equals(other.target)) {
          return false;
        }
        if (this.label == null) {
          if (other.label != null) {
            return false;
          }
        } else if (!this.label.equals(other.label)) {
          return false;
        }
        if (this.uuid == null) {
          if (other.uuid != null) {
            return false;
          }
        } else if (!this.uuid.equals(other.uuid)) {
          return false;
        }
        if (this.enabled == null) {
          if (other.enabled != null) {
            return false;
          }
        } else if (!this.enabled.equals(other.enabled)) {
          return false;
        }
        if (this.priority == null) {
          if (other.priority != null) {
            result = false;
          }
        } else if (!this.priority.equals(other.priority)) {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Starts from NamedObject's hash and, for each field, multiplies by 31 and adds that field's
    // hash, using 0 for null.
    int hash = super.hashCode();
    hash *= 31;
    hash += (name2 == null ? 0 : name2.hashCode());
    // Each double is folded the way Double.hashCode does it, XORing its high and low 32 bits: -0.0
    // has bits 0x8000000000000000, which folds to Integer.MIN_VALUE, while 0.0 folds to 0.
    long bitsPositionY = Double.doubleToLongBits(positionY);
    long bitsPositionX = Double.doubleToLongBits(positionX);
    hash = 31 * hash + ((int) (bitsPositionY ^ (bitsPositionY >>> 32)));
    hash = 31 * hash + ((int) (bitsPositionX ^ (bitsPositionX >>> 32)));
    hash *= 31;
    hash += ((orderedSteps == null) ? 0 : orderedSteps.hashCode());
    hash *= 31;
    hash += ((items == null) ? 0 : items.hashCode());
    hash *= 31;
    hash += ((target == null) ? 0 : target.hashCode());
    hash *= 31;
    hash += ((label == null) ? 0 : label.hashCode());
    hash *= 31;
    hash += ((uuid == null) ? 0 : uuid.hashCode());
    hash *= 31;
    hash += ((enabled == null) ? 0 :
    enabled.hashCode());
    hash *= 31;
    hash += ((priority == null) ? 0 :
    priority.hashCode());
    return hash;
  }

}
