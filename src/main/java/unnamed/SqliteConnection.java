/*
 * Android implementation of the connection. open obtains an SQLiteDatabase through DatabaseTools,
 * and prepareById looks the SQL up in the query Properties and delegates to prepare. prepare
 * builds SqliteStatements, which read the package-visible database field only when they execute.
 * Nothing checks for open here, so open must run before any statement executes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bosch.diax.database.android.DatabaseTools;

import java.io.IOException;
import java.util.Properties;

public class SqliteConnection implements DatabaseConnection {
  private String databaseName;
  private Context context;

  SQLiteDatabase database;
  private Properties queries;

  public SqliteConnection(Context context, String name, Properties queries) {
    this.context = context;
    this.databaseName = name;
    this.queries = queries;
  }

  @Override
  public final Statement prepareById(String queryId) throws DatabaseException {
    String sql = queries.getProperty(queryId);

    if (sql == null)
      throw new DatabaseException("Query with ID '" + queryId + "' not found");

    return prepare(sql);
  }

  @Override
  public final void open() throws DatabaseException {
    try {
      database = DatabaseTools.openDatabase(context, databaseName);
    } catch (IOException e) {
      throw new DatabaseException("Could not open DB", e);
    }
  }

  @Override
  public final Statement prepare(String sql) {
    return new SqliteStatement(this, sql);
  }

  @Override
  public void close() {
    database.close();
  }
}
