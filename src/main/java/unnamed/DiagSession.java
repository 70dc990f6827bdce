/*
 * Runs a diagnostic request through a SequenceEngine: execute() builds the engine from the stored
 * data provider, variant, settings and extension manager, gives it a SessionLookup over this
 * session, applies the cancelled flag as its paused state and starts it with the request's
 * priority. While execute() runs, setResponse() forwards interaction responses to the engine and
 * dispose() interrupts it; outside that window both do nothing. The other JobRunner methods return
 * fixed answers: null conditions and checks, inactive, no timeout and a new empty result list.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the {@link JobRunner} interface for the VCI engine.
 *
 */
public class DiagSession implements JobRunner {

    private TextReference config = null;
    /**
     * Volatile so that dispose() and setResponse(), called from other threads, see the engine that
     * execute() creates. It is non-null only while execute() runs.
     */
    volatile SessionControl task = null;
    boolean cancelled = false;
    DataProvider transport;
    ServiceMessage request;
    private Variant pvSource;
    private Settings pmSource;
    private ExtensionManager pbSource;

    /**
     * Standard Constructor.
     */
    public DiagSession(TextReference config, DataProvider transport, ServiceMessage request,
                               Variant pvSource, Settings pmSource, ExtensionManager pbSource) {
        this.config = config;
        this.transport = transport;
        this.request = request;
        this.pvSource = pvSource;
        this.pmSource = pmSource;
        this.pbSource = pbSource;
    }

    @Override
    public final Condition prepare(Listener listener) {
        return null;
    }

    @Override
    public final TextReference getName() {
        return config;
    }

    @Override
    public final void setResponse(Interaction dialog) throws EngineException {
       // Reads the volatile field once into a local, so the null check and the call use the same
       // engine even if execute() clears task in between.
       SessionControl current = task;
       if (current != null) {
            current.handleInteractionResponse(dialog);
        }
    }

    @Override
    public final Condition createCondition(Listener listener) {
        return null;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final List getResults() {
        return new ArrayList();
    }

    @Override
    public final void execute(Listener listener)
            throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
        // create task
        task = new SequenceEngine(transport, listener, pvSource, pmSource, pbSource);
        // SessionLookup reads transport and request from this session, so both fields must be set
        // before the engine asks it for elements.
        task.setElementProvider(new SessionLookup(this));

        try {
            // The flag is read once per run: a session marked cancelled beforehand starts with its
            // engine paused.
            task.setPaused(cancelled);
            task.startEvent(request.priority);
        } finally {
            // Cleared even when startEvent throws, so later dispose() and setResponse() calls do
            // nothing.
            task = null;
        }
    }

    @Override
    public final long getTimeout() {
        return 0L;
    }

    @Override
    public final Check check(Listener listener) {
        return null;
    }

    @Override
    public final void dispose() {
        SessionControl current = task;
        if (current != null) {
            current.interrupt();
        }
    }
}
