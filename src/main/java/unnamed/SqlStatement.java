package unnamed;

public abstract interface SqlStatement {
	public abstract void bind(int position, int value);

	public abstract void bind(int position, String value);

	public abstract void bind(int position, byte[] value);

	/**
	 * Advances the statement; the column accessors read the row it reached.
	 */
	public abstract boolean step();

	public abstract String column_string(int index);

	public abstract String column_name(int index);

	public abstract int column_int(int index);

	public abstract byte[] column_bytes(int index);

	public abstract int column_type(int index);

	public abstract int column_count();

	public abstract void close();
}
