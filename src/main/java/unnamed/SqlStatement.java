/*
 * SQL statement cursor: bind parameters by position, advance rows with step, read the current
 * row's columns by index, then close. Every method reports failure as ExtensionException.
 */
package unnamed;

public abstract interface SqlStatement {
	public abstract void bind(int position, int value) throws ExtensionException;

	public abstract void bind(int position, String value) throws ExtensionException;

	public abstract void bind(int position, byte[] value) throws ExtensionException;

	public abstract boolean step() throws ExtensionException;

	public abstract String column_string(int index) throws ExtensionException;

	public abstract String column_name(int index) throws ExtensionException;

	public abstract int column_int(int index) throws ExtensionException;

	public abstract byte[] column_bytes(int index) throws ExtensionException;

	public abstract int column_type(int index) throws ExtensionException;

	public abstract int column_count() throws ExtensionException;

	public abstract void close() throws ExtensionException;
}
