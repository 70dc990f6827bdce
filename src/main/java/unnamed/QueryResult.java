/*
 * Row cursor over a query result: call next to reach each row, then read its columns by name.
 */
package unnamed;

public interface QueryResult {
  boolean next() throws DatabaseException;
  
  String getString(String colName) throws DatabaseException;
  Integer getInteger(String colName) throws DatabaseException;
  byte[] getBlob(String colName) throws DatabaseException;
}
