/*
 * Wraps an Android Cursor as a QueryResult. A null cursor behaves as an empty result whose next
 * returns false and whose getters return null.
 */
package unnamed;

import android.database.Cursor;

public class SqliteResult implements QueryResult {
  private Cursor cursor;
  /**
   * Makes the first call to next move to the first row and each later call advance by one row.
   */
  private boolean firstRow;
  
  public SqliteResult(Cursor cursor) {
    this.cursor = cursor;
    this.firstRow = true;
  }

  @Override
  public final Integer getInteger(String colName) {
    Integer result = null;

    if (cursor != null) {
      final int index = cursor.getColumnIndex(colName);

      // SQL NULL reads as a null Integer rather than as zero.
      if (!cursor.isNull(index))
        result = cursor.getInt(index);
    }

    return result;
  }

  @Override
  public final boolean next() {
    boolean hasNext;

    if (cursor == null) {
      hasNext = false;
    } else {
      if (firstRow) {
        hasNext = cursor.moveToFirst();
      } else {
        hasNext = cursor.moveToNext();
      }
      
      firstRow = false;
    }

    return hasNext;
  }

  @Override
  public final String getString(String colName) {
    String result = null;

    if (cursor != null) {
      final int index = cursor.getColumnIndex(colName);

      if (!cursor.isNull(index))
        result = cursor.getString(index);
    }

    return result;
  }

  @Override
  public final byte[] getBlob(String colName) {
    byte[] result = null;

    if (cursor != null) {
      final int index = cursor.getColumnIndex(colName);

      if (!cursor.isNull(index))
        result = cursor.getBlob(index);
    }

    return result;
  }
}
