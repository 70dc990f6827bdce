package unnamed;

import java.io.Closeable;

public interface Statement extends Closeable {  
  Result2 execute() throws DatabaseException;
  /**
   * Arguments bind positionally. execute() is the form with no arguments.
   */
  Result2 execute(Object... args) throws DatabaseException;
  
  void close();
}
