/*
 * Wraps a prepared JNI statement as a row cursor. The constructor maps each column name to its
 * index, next steps the statement, and the typed getters read the current row by name. A column of
 * the null type reads as null. An unknown name, or a failing native call, becomes a
 * DatabaseException.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

class DiaxResult implements QueryResult {
  private SqlStatement handle;
  private Map<String, Integer> columnIndexes;

  public DiaxResult(SqlStatement handle) throws DatabaseException {
    try {
      this.columnIndexes = new HashMap<String, Integer>();
      this.handle = handle;
      
      int columnCount = handle.column_count();
      
      // If two columns share a name, the later index wins, because put overwrites the earlier
      // entry.
      for (int i = 0; i < columnCount; i++)
        columnIndexes.put(handle.column_name(i), i);
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not create Result object", e);
    }
  }
  
  private int columnIndex(String colName) throws DatabaseException {
    Integer index = columnIndexes.get(colName);
    
    // Stored indexes run from zero to the column count minus one, so only an absent name reaches
    // this throw.
    if (index == null || index < 0)
      throw new DatabaseException("Column " + colName + " is unknown");
    
    return index;
  }

  // Column type 5 is SQLite's NULL type
  public final Integer getInteger(String colName) throws DatabaseException {
    int index = columnIndex(colName);
    
    try {
      // The native int is boxed only for non-null columns, so callers must be ready for a null
      // Integer instead of zero.
      return (handle.column_type(index) == 5) ? null : Integer.valueOf(handle.column_int(index));
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not access result set", e);
    }
  }

  public final boolean next() throws DatabaseException {
    try {
      return handle.step();
    } catch (ExtensionException e) {
      throw new DatabaseException("Statement step failed", e);
    }
  }

  public final String getString(String colName) throws DatabaseException {
    int index = columnIndex(colName);
    
    try {
      return (handle.column_type(index) == 5) ? null : handle.column_string(index);
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not access result set", e);
    }
  }

  public final byte[] getBlob(String colName) throws DatabaseException {
    int index = columnIndex(colName);
    
    try {
      return (handle.column_type(index) == 5) ? null : handle.column_bytes(index);
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not access result set", e);
    }
  }
}
