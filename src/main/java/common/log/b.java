package common.log;

import common.Logger;

/**
 * The logger writes to System.out and System.err.
 */
public class b extends Logger {

    /**
     * Quiet mode silences debug, warn and warnWithTrace. error always prints.
     */
    private boolean quiet = false;

    @Override
    public final void debug(final Object  message) {
        if (!quiet) {
            System.out.print("Debug: ");
            System.out.println(message);
        }
    }

    @Override
    public final void error(final Object  message) {
        System.err.print("Error: ");
        System.err.println(message);
    }

    @Override
    public final void warn(final Object  message) {
        if (!quiet) {
            System.err.print("Warning:  ");
            System.err.println(message);
        }
    }

    @Override
    public final void warnWithTrace(final Object  message, final Throwable throwable) {
        if (!quiet) {
            System.err.print("Warning:  ");
            System.err.println(message);
            throwable.printStackTrace();
        }
    }

    /**
     * Returns itself, so Logger.getInstance() hands out this same object.
     */
    @Override
    protected final Logger getLogger() {
        return this;
    }


    /**
     * Set quiet mode. If the mode is on, nothing would be written in System.out!
     *
     * @param quiet mode
     */
    @Override
    public final void setQuiet(final boolean quiet) {
        this.quiet = quiet;
    }
}
