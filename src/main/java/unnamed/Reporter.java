package unnamed;

/**
 * Reports problems on System.err instead of going through a logger.
 */
public class Reporter {
	public final static void report(final String msg) {
		System.err.println(""+msg);
	}
	
	public final static void report(final String msg, final Throwable t) {
		System.err.println(msg);
		System.err.println("Reported exception:");
		t.printStackTrace();
	}
}
