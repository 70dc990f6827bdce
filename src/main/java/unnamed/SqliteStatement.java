/*
 * Runs its SQL against the connection's SQLiteDatabase with rawQuery, converting every argument
 * with String.valueOf, and returns a SqliteResult over the cursor. A statement can execute only
 * once until close clears the cursor.
 */
package unnamed;

import android.database.Cursor;

public class SqliteStatement implements Statement {
  private String sql;

  private Cursor cursor;
  private SqliteConnection connection;
  private SqliteResult result;

  public SqliteStatement(SqliteConnection connection, String sql) {
    this.connection = connection;
    this.sql = sql;
  }

  @Override
  public final QueryResult execute() {
    return execute(new Object[0]);
  }

  @Override
  public final QueryResult execute(Object... args) {
    final String[] params = new String[args.length];
    
    for (int i = 0; i < args.length; i++)
      params[i] = String.valueOf(args[i]);

    if (this.cursor != null)
      throw new IllegalAccessError("Cursor already used");

    this.cursor = connection.database.rawQuery(sql, params);
    this.result = new SqliteResult(cursor);
    
    return result;
  }

  @Override
  public void close() {
    if (cursor != null) {
      if (!cursor.isClosed())
        cursor.close();

      cursor = null;
    }
  }
}
