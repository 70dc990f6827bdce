/*
 * Opens an SQLite file read-only through Android's SQLiteDatabase and hands out Stmt objects that
 * offer a step-by-step statement interface on top of Cursors. prepare needs a successful _open
 * first. Each Stmt collects its positional arguments in a list and runs the query only when a row
 * or column is first asked for, binding those arguments inside a cursor factory. Binding a value
 * or closing the statement drops the current cursor, so the next read runs the query again from
 * its first row.
 */
package com.bosch.diax.sqlitejni;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExtensionException;
import unnamed.SqlStatement;

/**
 * An SQLite database file, opened read-only through Android's SQLite (in place of the native
 * wrapper): statements are prepared, bound by position and stepped row by row.
 */
public class Database {

	// Column types as SQLite numbers them.
	static final int SQLITE_INTEGER = 1;
	static final int SQLITE_FLOAT = 2;
	static final int SQLITE_TEXT = 3;
	static final int SQLITE_BLOB = 4;
	static final int SQLITE_NULL = 5;

	/**
	 * Null until _open succeeds and again after _close; prepare refuses to work while it is null.
	 */
	private SQLiteDatabase db;

	/** Opens the database file; the mode, VFS and version flag of the native call are not used. */
	public void _open4(String path, int mode, String vfs, boolean ver2) throws ExtensionException {
		_open(path, mode);
	}

	public void _open(String path, int mode) throws ExtensionException {
		try {
			// The file is always opened read-only whatever mode is passed, and a failure to open
			// comes back as ExtensionException with SQLite's message.
			this.db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			throw new ExtensionException("Could not open " + path + ": " + e.getMessage());
		}
	}

	public void _close() throws ExtensionException {
		// Closing twice does nothing; statements prepared earlier keep their own reference to the
		// closed database.
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	public SqlStatement prepare(String sql) throws ExtensionException {
		if (this.db == null) {
			throw new ExtensionException("Database not open");
		}
		return new Stmt(this.db, sql);
	}

	/** The version of the SQLite library. */
	public static String version() {
		// A throwaway in-memory database is enough to ask the library for its version; the
		// statement and the database are both closed even when the query fails.
		SQLiteDatabase memory = SQLiteDatabase.create(null);
		try {
			SQLiteStatement statement = memory.compileStatement("select sqlite_version()");
			try {
				return statement.simpleQueryForString();
			} finally {
				statement.close();
			}
		} finally {
			memory.close();
		}
	}

	/**
	 * A prepared query. The query runs when its columns or first row are asked for, with the
	 * arguments bound so far; binding again starts a new run.
	 */
	static final class Stmt implements SqlStatement {

		private final SQLiteDatabase db;
		private final String sql;
		/**
		 * Argument i+1 of the SQL is stored at index i; entries are Long, String, byte[] or null
		 * for an unbound position.
		 */
		private final List<Object> args = new ArrayList<Object>();
		/**
		 * The open result of the latest run, or null when the query has not run since the last
		 * bind, reset or close.
		 */
		private Cursor cursor;

		Stmt(SQLiteDatabase db, String sql) {
			this.db = db;
			this.sql = sql;
		}

		private void set(int position, Object value) {
			// A running cursor is closed first, since its rows were produced with the old
			// arguments.
			reset();
			// Positions start at 1 and gaps are filled with null: bind(3, x) on an empty list
			// gives [null, null, x], and positions 1 and 2 are then bound as SQL NULL. A position
			// of 0 or less makes the set below throw.
			while (this.args.size() < position) {
				this.args.add(null);
			}
			this.args.set(position - 1, value);
		}

		private void reset() {
			if (this.cursor != null) {
				this.cursor.close();
				this.cursor = null;
			}
		}

		private Cursor cursor() throws ExtensionException {
			if (this.cursor == null) {
				try {
					// The factory gets the SQLiteQuery before it runs, so binding here lets Long
					// and blob values keep their types instead of going through string selection
					// arguments.
					this.cursor = this.db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
						@Override
						public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
							for (int i = 0; i < Stmt.this.args.size(); i++) {
								Object arg = Stmt.this.args.get(i);
								if (arg == null) {
									query.bindNull(i + 1);
								} else if (arg instanceof Long) {
									query.bindLong(i + 1, ((Long) arg).longValue());
								} else if (arg instanceof byte[]) {
									query.bindBlob(i + 1, (byte[]) arg);
								} else {
									// Anything that is not null, Long or byte[] is cast to String;
									// the bind methods store only these types.
									query.bindString(i + 1, (String) arg);
								}
							}
							return new SQLiteCursor(driver, editTable, query);
						}
					}, this.sql, null, null);
				} catch (SQLiteException e) {
					throw new ExtensionException("Query failed: " + e.getMessage());
				}
			}
			return this.cursor;
		}

		/**
		 * The int is widened to Long so that it binds with bindLong.
		 */
		@Override
		public void bind(int position, int value) {
			set(position, Long.valueOf(value));
		}

		@Override
		public void bind(int position, String value) {
			set(position, value);
		}

		@Override
		public void bind(int position, byte[] value) {
			set(position, value);
		}

		@Override
		public boolean step() throws ExtensionException {
			// The first call runs the query and moves to the first row. false means there are no
			// more rows, and it stays false until a bind or close forces a new run.
			return cursor().moveToNext();
		}

		@Override
		public String column_string(int index) throws ExtensionException {
			return cursor().getString(index);
		}

		@Override
		public String column_name(int index) throws ExtensionException {
			return cursor().getColumnName(index);
		}

		@Override
		public int column_int(int index) throws ExtensionException {
			return cursor().getInt(index);
		}

		@Override
		public byte[] column_bytes(int index) throws ExtensionException {
			return cursor().getBlob(index);
		}

		@Override
		public int column_type(int index) throws ExtensionException {
			// Android's cursor type codes are mapped to the SQLite numbering above;
			// FIELD_TYPE_NULL and any unknown code both give SQLITE_NULL.
			switch (cursor().getType(index)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return SQLITE_INTEGER;
			case Cursor.FIELD_TYPE_FLOAT:
				return SQLITE_FLOAT;
			case Cursor.FIELD_TYPE_STRING:
				return SQLITE_TEXT;
			case Cursor.FIELD_TYPE_BLOB:
				return SQLITE_BLOB;
			default:
				return SQLITE_NULL;
			}
		}

		@Override
		public int column_count() throws ExtensionException {
			return cursor().getColumnCount();
		}

		@Override
		public void close() {
			// Only the cursor is released and the bound arguments stay, so a later step runs the
			// query again with them.
			reset();
		}
	}
}
