/*
 * Closable database connection that must be opened before it prepares statements from raw SQL or
 * from a query id.
 */
package unnamed;

import java.io.Closeable;

public interface DatabaseConnection extends Closeable {
  Statement prepareById(String sql) throws DatabaseException; 
  
  void open() throws DatabaseException;
  Statement prepare(String sql) throws DatabaseException;
  
  void close();
}
