/*
 * Declares what a running diagnostic job can draw on: shared context, temporary and result maps,
 * settings, elapsed time, debug and pause state, event lookup and handling, function creation, and
 * publishing and fetching of values.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.Map;

public interface DiagnosticContext {

    void setInteraction(InteractionNodeExecutor executor);

    Map getContext();
    Map getTemporaryContext();
    Map getResults();

    Settings getSettings();

    long getElapsedTime();

    boolean isDebugMode();
    boolean isPaused();

    void stop();

    void publishValues(final List items);
    void updateValues(List items);

    void handleEvent(final IntPairBase resetable) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException, EcuException;
    /**
     * cancelEvent takes the same object as handleEvent but declares neither EngineException nor EcuException.
     */
    void cancelEvent(final IntPairBase resetable) throws VciException, InterruptedException, WrappedException, AvCalcException;

    ServiceJob getEvent(int next);

    Invocable createFunction(String functionName) throws EngineException;

    void connect(StateTransition.State from, StateTransition.State to);

    void setNotifier(EcuException ex);

    Variant getEnvironment();

    /**
     * The expression list and the returned map are raw types, so their element types are not fixed
     * by this signature.
     */
    Map fetchValues(List expr) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

}
