package unnamed;

/**
 * These are the values a dialog receives through Dialog2.setAction.
 */
public  enum UserAction {
	YES,
	
	NO,
	
	CANCEL,
	
	FORWARD,
	
	BACKWARD, 
	
	START,
	
	STOP,
	
	CONTINUE,
	
	PLUS,
	
	MINUS,
	
	STORE, 
	
	ESC;
	
	private UserAction() {
	}
}
