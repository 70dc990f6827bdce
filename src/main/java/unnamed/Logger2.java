package unnamed;

/**
 * The engine's logger: messages at the levels trace, debug, info, warn and error, with "{}"
 * placeholders filled from the arguments (see MessageFormatter).
 */
public interface Logger2 {

	String getName();

	boolean isTraceEnabled();

	void trace(String message);

	void trace(String format, Object arg);

	void trace(String format, Object arg1, Object arg2);

	void trace(String message, Throwable t);

	void trace(String format, Object[] argArray);

	void debug(String message);

	void debug(String format, Object arg);

	void debug(String format, Object arg1, Object arg2);

	void debug(String message, Throwable t);

	void info(String message);

	void info(String format, Object arg);

	void info(String format, Object arg1, Object arg2);

	void info(String message, Throwable t);

	void warn(String message);

	void warn(String format, Object arg);

	void warn(String format, Object arg1, Object arg2);

	void warn(String message, Throwable t);

	void error(String message);

	void error(String format, Object arg);

	void error(String format, Object arg1, Object arg2);

	void error(String message, Throwable t);
}
