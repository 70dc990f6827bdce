/*
 * Adapts a diax JNI prepared statement to the Statement interface. The constructor prepares the
 * SQL, and execute binds the arguments through StatementBinder and wraps the same handle in a new
 * DiaxResult. close releases the handle and marks the statement closed by nulling it.
 */
package unnamed;

import com.bosch.diax.sqlitejni.Database;

import org.slf4j.Logger;

class DiaxStatement implements Statement {
  private static final Object[] NO_ARGS = new Object[0];
  private final Logger log = LoggerFactory.getLogger(getClass());

  private SqlStatement handle;
  private String sql;

  public DiaxStatement(Database database, String sql) throws DatabaseException {
    try {
      // Null or empty SQL is rejected before it reaches the native prepare.
      if (sql == null || sql.length() == 0)
        throw new DatabaseException("Statement is invalid: " + sql);

      this.sql = sql;
      this.handle = database.prepare(sql);
    } catch (ExtensionException e) {
      throw new DatabaseException("Could not create statement", e);
    }
  }

  public final QueryResult execute() throws DatabaseException {
    return execute(NO_ARGS);
  }

  public final QueryResult execute(Object... args) throws DatabaseException {
    StatementBinder.bindArguments(handle, args);
    return new DiaxResult(handle);
  }

  public final boolean isClosed() {
    return handle == null;
  }

  public void close() {
    try {
      handle.close();
    } catch (ExtensionException e) {
      log.error("Could not close DB statement", e);
    }
    
    handle = null;
  }

  @Override
  protected synchronized void finalize() throws Throwable {
    // Finalization only logs a statement that was not closed; it does not release the handle.
    if (!isClosed())
      log.warn("Statement was not closed: {}", this);

    super.finalize();
  }
  
  @Override
  public String toString() {
    return "[DiaX Statement: " + sql + "]";
  }
}
