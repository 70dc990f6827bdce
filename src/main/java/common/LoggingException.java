package common;

public class LoggingException extends RuntimeException {

    /**
     * Simple LoggingException which prints out its own StackTrace.
     */
    public LoggingException() {
        // Prints when constructed, even if the exception is never thrown.
        printStackTrace();
    }

    /**
     * Simple LoggingException with a message.
     *
     * @param message of the exception
     */
    public LoggingException(final String message) {
        super(message);
    }
}
