/*
 * Checked exception that carries a Reason alongside its message, readable through getReason.
 */
package unnamed;

public class ObdDetectionException extends Exception {
    private final Reason reason;

    public ObdDetectionException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * The two reasons a detection can report.
     */
    public enum Reason {
        DETECTED, INVALID
    }

}
