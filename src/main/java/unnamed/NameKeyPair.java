/*
 * Pairs a name with a DataRecord key as a value object whose equality and hash code both depend on
 * both fields, either of which may be null.
 */
package unnamed;

public class NameKeyPair {
  private String name;
  private DataRecord key;

  public NameKeyPair(String name, DataRecord key) {
    this.name = name;
    this.key = key;
  }

  @Override
  public boolean equals(Object object) {
    boolean result = true;
    if(this == object) {
      return result;
    }
    if(object == null) {
      return false;
    }
    if(getClass() != object.getClass()) {
      return false;
    }
    
    NameKeyPair pair = ((NameKeyPair)object);
    
    // Two null names match each other, but a null name never equals a non-null one; the key is
    // compared the same way.
    if (name == null) {
      if (pair.name != null)
        return false;
    } else if (!name.equals(pair.name)) {
      return false;
    }
    
    if (key == null) {
      if (pair.key != null) {
        result = false;
      }
    } else if (!key.equals(pair.key)) {
      result = false;
    }
    
    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
      
    // The name step adds 31 rather than multiplying, so two null fields give 0 + 31 + 0 = 31, then
    // 31 * 31 + 0 = 961.
    result = result + prime + ((name == null) ? 0 : name.hashCode());
    result = result * prime + ((key == null) ? 0 : key.hashCode());
      
    return result;
  }
}
