/*
 * Checked exception built from either a message or a wrapped cause.
 */
package unnamed;

public class InitException extends Exception {
    public InitException(String s) {
        super(s);
    }

    public InitException(Throwable throwable) {
        super(throwable);
    }
}
