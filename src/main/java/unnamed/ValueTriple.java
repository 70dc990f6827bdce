package unnamed;

/**
 * Exposes three TextReference values by position, without names.
 */
public abstract interface ValueTriple {
	public abstract TextReference getPrimary();

	public abstract TextReference getSecondary();

	public abstract TextReference getTertiary();
}
