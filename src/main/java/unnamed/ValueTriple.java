package unnamed;

/**
 * Exposes three Value2 values by position, without names.
 */
public abstract interface ValueTriple {
	public abstract Value2 getFirst();

	public abstract Value2 getSecond();

	public abstract Value2 getThird();
}
