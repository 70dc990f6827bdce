package unnamed;

/**
 * The makes whose DTC texts are looked up with make-specific rules.
 */
public enum CarMake {
	OPEL,
	VOLVO,
	VW
}
