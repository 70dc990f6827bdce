/*
 * Plain holder of two flags and a message text; ExecutionException builds its message from that
 * text.
 */
package unnamed;

public class ExecutionInfo { 
	boolean flag;
	
	boolean flag2;
	
	TextReference message;
}
