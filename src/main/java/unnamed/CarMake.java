package unnamed;

/**
 * The makes whose DTC texts are looked up with make-specific rules.
 */
public enum CarMake {
	OPEL,
	VOLVO,
	VW;

	/** The make's key in the global DTC queries. */
	public final String key = name();
}
