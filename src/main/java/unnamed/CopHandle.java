package unnamed;

/**
 * Represents communication operation.
 */
public interface CopHandle  {
    /**
     * Waits for the operation.
     */
    void await() throws InterruptedException;
    
    /**
     * Timed form of await. Unlike await, it can also throw WrappedException.
     */
    void awaitMillis(long timeout) throws InterruptedException, CopException;
}
