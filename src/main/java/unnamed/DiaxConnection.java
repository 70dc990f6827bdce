/*
 * Opens a database file through the diax SQLite JNI binding and prepares statements on it,
 * resolving query ids to SQL through the Properties given at construction. open must succeed
 * before prepare or prepareById, which otherwise fail in checkOpen. The connection keeps a
 * reference only to the statement it prepared most recently, and close closes that one, if still
 * open, before closing the database.
 */
package unnamed;

import com.bosch.diax.sqlitejni.Database;

import org.slf4j.Logger;

import java.io.File;
import java.util.Properties;

public class DiaxConnection implements DatabaseConnection {
  private final Logger log = LoggerFactory.getLogger(getClass());
  
  protected DiaxStatement statement;
  protected Database database;
  protected File file;
  protected Properties queries;
  
  public DiaxConnection(File file, Properties queries) {
    this.file = file;
    this.queries = queries;
  }
  
  private void checkOpen() throws DatabaseException {
    if (database == null)
      throw new DatabaseException("DB is not open. Call open before creating statements");
  }

  public final Statement prepareById(String queryId) throws DatabaseException {
    checkOpen();
    
    String sql = queries.getProperty(queryId);
    
    if (sql == null)
      throw new DatabaseException("Query with ID '" + queryId + "' not found"); 
    
    return prepare(sql);
  }

  public final void open() throws DatabaseException {
    try {
      // A null or missing file throws ExtensionException, which the outer catch turns into a
      // DatabaseException.
      if (file == null || !file.exists())
        throw new ExtensionException("DB " + file + " does not exist");
      
      Database db = new Database();
      String path = file.getAbsolutePath();

      synchronized (db) {
        try {
          // ExtensionException and OutOfMemoryError are rethrown; any other throwable from the
          // extended open makes it retry with the plain two-argument open.
          db._open4(path, 0, null, false);
        } catch (ExtensionException e) {
          throw e;
        } catch (OutOfMemoryError e) {
          throw e;
        } catch (Throwable t) {
          // Fall back to the plain open call
          db._open(path, 0);
        }
      }
      // The field is assigned only after an open succeeds, so a failed open leaves checkOpen
      // rejecting statements.
      database = db;

      log.info("Database version: {}", Database.version());
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not open database", e);
    }
  }

  public final Statement prepare(String sql) throws DatabaseException {
    checkOpen();
    
    statement = new DiaxStatement(database, sql);
    return statement;
  }
    
  public void close() {
    if (statement != null && !statement.isClosed()) {
      log.warn("Autoclosing previous statement '" + statement + "', looks like someone forgot to close it before closing connection");
      statement.close();
    }
    
    try {
      if (database != null) {
        synchronized (database) {
          database._close();
        }
      }

      database = null;

      log.info("Database closed successfully");
    } catch (ExtensionException e) {
      log.error("Could not close database", e);
    }
  }

  @Override
  protected synchronized void finalize() throws Throwable {
    super.finalize();
  }
}
