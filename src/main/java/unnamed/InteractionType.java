package unnamed;

/**
 * The answers a user can give to an interactive sequence step (the codes are bit flags in the
 * database: YES 1, NO 2, CANCEL 4 ... ESC 2048).
 */
public enum InteractionType {
	YES,
	NO,
	CANCEL,
	BACKWARD,
	FORWARD,
	START,
	STOP,
	CONTINUE,
	PLUS,
	MINUS,
	STORE,
	ESC
}
