package unnamed;

/**
 * These are the values a dialog receives through Interaction.setAction.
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
