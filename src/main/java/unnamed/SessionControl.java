package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.Map;

/**
 * Controls one session. Values are set by name, and items are executed either by numeric id or by
 * name.
 */
public interface SessionControl {
    
    void reset();

    void setLookup(ParameterLookup lookup);

    /**
     * Both execute forms declare the same exceptions, so callers handle them identically.
     */
    public void execute(Integer txId) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;

    void execute(String itemName) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException;

    void setValue(final String name, final TermValue value);

    void setItems(List defaults);

    void handle(final Dialog2 dialog) throws EngineException;

    void setEnabled(boolean enabled);

    Map getValues();

    /**
     * A check can be fetched by numeric id or by name, and both forms declare the same exceptions.
     */
    Check getCheck(final Integer id) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

    Check getCheck(final String name) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

}
