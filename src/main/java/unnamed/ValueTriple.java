package unnamed;

/**
 * Exposes three Value2 values by position, without names.
 */
public abstract interface ValueTriple {
	public abstract Value2 getPrimary();

	public abstract Value2 getSecondary();

	public abstract Value2 getTertiary();
}
