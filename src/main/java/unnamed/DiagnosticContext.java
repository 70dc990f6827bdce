package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.Map;

public interface DiagnosticContext {

    /**
     * The context exposes variables, results and settings as separate maps.
     */
    void setExecutor(InteractionNodeExecutor executor);

    Map getVariables();
    Map getResults();

    Settings getSettings();

    long getTimestamp();

    boolean isReady();
    boolean isActive();

    void reset();

    void appendItems(final List items);
    void setItems(List items);

    void apply(final IntPairBase resetable) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException, EcuException;
    /**
     * revert takes the same object as apply but declares neither EngineException nor EcuException.
     */
    void revert(final IntPairBase resetable) throws VciException, InterruptedException, WrappedException, AvCalcException;

    /**
     * Jobs are looked up by integer index.
     */
    ServiceJob getJob(int next);

    Invocable getFunction(String functionName) throws EngineException;

    void changeState(StateTransition.State from, StateTransition.State to);

    void addFault(EcuException ex);

    Connection3 getConnection();

    Map evaluate(List expr) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

}
