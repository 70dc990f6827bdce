/*
 * Overrides the logging calls with empty bodies so each message is dropped, reports trace as
 * disabled, and answers getName with a fixed "NOP" instead of the inherited name field. A single
 * shared INSTANCE is exposed, and the protected constructor still allows subclasses. Every
 * override except getName is final.
 */
package unnamed;

/**
 * A logger that discards everything; every method call is a no-op.
 */
public class NopLogger extends LoggerBase {
	public static final NopLogger INSTANCE = new NopLogger();
	
	protected NopLogger() {
		super();
	}
	
	@Override
	public final void trace(String message) {
		// NOP
	}

	@Override
	public final void trace(String format, Object arg) {
		// NOP
	}

	@Override
	public final void trace(String format, Object arg1, Object arg2) {
		// NOP
	}

	@Override
	public final void trace(String message, Throwable t) {
		// NOP
	}

	@Override
	public final void trace(String format, Object[] argArray) {
		// NOP
	}

	@Override
	public final boolean isTraceEnabled() {
		// Callers that check this before building a trace message skip the formatting work
		// entirely.
		return false;
	}

	@Override
	public String getName() {
		// Returns a constant rather than the name field, so each use of INSTANCE reports the same
		// name. Unlike the other overrides, this one is not final.
		return "NOP";
	}

	@Override
	public final void debug(String message) {
		// NOP
	}

	@Override
	public final void debug(String format, Object arg) {
		// NOP
	}

	@Override
	public final void debug(String format, Object arg1, Object arg2) {
		// NOP
	}

	@Override
	public final void debug(String message, Throwable t) {
		// NOP
	}

	@Override
	public final void info(String message) {
		// NOP
	}

	@Override
	public final void info(String format, Object arg) {
		// NOP
	}

	@Override
	public final void info(String format, Object arg1, Object arg2) {
		// NOP
	}

	@Override
	public final void info(String message, Throwable t) {
		// NOP
	}

	@Override
	public final void warn(String message) {
		// NOP
	}

	@Override
	public final void warn(String format, Object arg) {
		// NOP
	}

	@Override
	public final void warn(String format, Object arg1, Object arg2) {
		// NOP
	}

	@Override
	public final void warn(String message, Throwable t) {
		// NOP
	}

	@Override
	public final void error(String message) {
		// NOP
	}

	@Override
	public final void error(String format, Object arg) {
		// NOP
	}
}
