/*
 * Adds a title, a description, a type and a tags list to DdoEntity, read in that order after the
 * parent fields. deserializeFrom is left overridable so subclasses such as DdoLimitedStep can
 * append more fields after these. equals and hashCode build on DdoEntity's and then cover the four
 * fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DdoNamedStep extends DdoEntity {
  String title;
  String description;
  String type;
  /**
   * Null until deserializeFrom runs, which replaces it with the list that fillList returns.
   */
  List tags;

  @Override
  public void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    this.title = deserializer.readString();
    this.description = deserializer.readString();
    this.type = deserializer.readString();
    this.tags = deserializer.fillList(new ArrayList());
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
      DdoNamedStep other = (DdoNamedStep)obj;
      // Compares title, tags, description and then type; this order differs from the read order
      // but does not change the result.
      if (this.title == null) {
        if (other.title != null) {
          return false;
        }
      } else if (!this.title.equals(other.title)) {
        return false;
      }
      if (this.tags == null) {
        if (other.tags != null) {
          return false;
        }
      } else if (!this.tags.equals(other.tags)) {
        return false;
      }
      if (this.description == null) {
        if (other.description != null) {
          return false;
        }
      } else if (!this.description.equals(other.description)) {
        return false;
      }
      if (this.type == null) {
        if (other.type != null) {
          result = false;
        }
      } else if (!this.type.equals(other.type)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    // One multiply-and-add step per field, using 0 for null; because equals covers the same four
    // fields, equal objects hash equally.
    int hash = super.hashCode();
    hash *= 31;
    hash += ((this.title == null) ? 0 : (this.title).hashCode());
    hash *= 31;
    hash += ((tags == null) ? 0 : tags.hashCode());
    hash *= 31;
    hash += ((this.description == null) ? 0 : (this.description).hashCode());
    hash *= 31;
    hash += ((this.type == null) ? 0 : (this.type).hashCode());
    return hash;
  }

}
