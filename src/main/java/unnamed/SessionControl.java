/*
 * Declares how a diagnostic session is driven. A run starts or steps from an event id or a named
 * sequence, and stepping returns a Check. Variables, pending defaults and an element lookup are
 * supplied through setters. Interaction responses, pause and interrupt act on the session. Results
 * are read back as a raw Map.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.Map;

public interface SessionControl {
    
    void interrupt();

    void setElementProvider(ParameterLookup lookup);

    public void startEvent(Integer txId) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;

    void startSequence(String itemName) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;

    void setVariable(final String name, final TermValue value);

    void setPendingParameters(List defaults);

    void handleInteractionResponse(final Interaction dialog) throws EngineException;

    void setPaused(boolean enabled);

    Map getResults();

    Check stepFromEvent(final Integer id) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

    Check stepFromSequence(final String name) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

}
