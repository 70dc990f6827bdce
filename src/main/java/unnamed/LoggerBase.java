package unnamed;

import org.slf4j.helpers.MarkerIgnoringBase;

/**
 * Base of the concrete loggers (AndroidCustomLogger, NopLogger), which write only part of
 * org.slf4j.Logger: every level is on while the logger is enabled, the error overloads that a
 * logger does not write itself are formatted and handed to error(String), and so are the varargs
 * overloads of debug, info, warn and error. Marker calls drop the marker (MarkerIgnoringBase).
 */
public abstract class LoggerBase extends MarkerIgnoringBase {

	protected LoggerBase() {
		super();
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isTraceEnabled() {
		return isEnabled();
	}

	public boolean isDebugEnabled() {
		return isEnabled();
	}

	public boolean isInfoEnabled() {
		return isEnabled();
	}

	public boolean isWarnEnabled() {
		return isEnabled();
	}

	public boolean isErrorEnabled() {
		return isEnabled();
	}

	public void debug(String format, Object... arguments) {
		debug(MessageFormatter.format(format, arguments).getMessage());
	}

	public void info(String format, Object... arguments) {
		info(MessageFormatter.format(format, arguments).getMessage());
	}

	public void warn(String format, Object... arguments) {
		warn(MessageFormatter.format(format, arguments).getMessage());
	}

	public void error(String format, Object arg1, Object arg2) {
		error(MessageFormatter.format(format, arg1, arg2).getMessage());
	}

	public void error(String format, Object... arguments) {
		error(MessageFormatter.format(format, arguments).getMessage());
	}

	public void error(String message, Throwable t) {
		error(message, (Object) t);
	}
}
