/*
 * Closable prepared statement that runs with or without positional arguments and returns a
 * QueryResult.
 */
package unnamed;

import java.io.Closeable;

public interface Statement extends Closeable {  
  QueryResult execute() throws DatabaseException;
  QueryResult execute(Object... args) throws DatabaseException;
  
  void close();
}
