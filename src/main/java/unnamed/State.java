/*
 * Contract implemented by each state of the diagnostic state machine.
 */
package unnamed;

public interface State
{
    long getTimeout();
    State execute() throws InterruptedException;
    void enter() throws InitException;
    void exit();
    State getFallback();
}
