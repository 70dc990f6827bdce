/*
 * Clears DTCs in one of two ways, chosen by whether the session's group for this function is
 * enabled: by running the first clear workflow listed for the group, or by the service job runner
 * built in the constructor. The workflow path resets two flags in the variant's variables, runs
 * the workflow with a callback bound to that runner, and then reads the flags back to decide
 * success. Failures of other checked types are wrapped into WrappedException or EngineException,
 * so callers see only that exception set.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.io.IOException;
import java.util.List;

public class ClearDtcService extends OpenableFunction implements DtcClearer {
    /**
     * Created once and used by both paths: either run directly, or handed to the workflow callback
     * whose variant variables carry the result flags.
     */
    private ServiceJobRunner clearDtcAction;

    public ClearDtcService(final String aName, final Settings aParams, final IdentifiedVariant aVariant, final DataProvider aData, final ExtensionManager aExt) {
        super(aName, aParams, aVariant, aData, aExt);
        clearDtcAction = new ServiceJobRunner(aVariant, aParams, aExt);
    }

    @Override
    public final void execute() throws VciException, InterruptedException, WrappedException, EngineException {
        try {
            // Runs before either path, so the support check comes before any workflow lookup or
            // job.
            config.requireSupported("CLEAR_DTC");
            // clear via workflow when the DTC data of the variant enables it, else by the service job
            if (session.getGroup(config.name).enabled) {
                List myWorkflows = session.listKeyPairs(config.name, "FT_CLEARDTC");
                // Only the first listed workflow id is used; an empty list is an error and does
                // not fall back to the service job.
                if (myWorkflows.size() <= 0) {
                    throw new EngineException("DTC reading failed, no read dtc WF available");
                }
                String myWorkflowId = (String) myWorkflows.get(0);
                Session myWorkflow = ((SequenceService) config.findService(SequenceService.class)).createTask(myWorkflowId);
                // A null task is reported the same way as an empty workflow list.
                if (myWorkflow == null) {
                    throw new EngineException("DTC reading failed, no read dtc WF available");
                }
                ClearDtcCallback myCallback = new ClearDtcCallback(clearDtcAction);
                // Both flags are reset before the run, so values left by an earlier clear cannot
                // be read back as this run's result.
                clearDtcAction.variant.getVariables().setValue("clearDTCStatus", Boolean.valueOf(false));
                clearDtcAction.variant.getVariables().setValue("clearDTCPrecondFailed", Boolean.valueOf(false));
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    myWorkflow.execute(myCallback);
                } catch (IOException e) {
                    throw new EngineException(e);
                }
                // The precondition flag is checked before the status flag, so a run that sets both
                // reports the precondition error; that ExecutionException is caught below and
                // rethrown as EngineException.
                if ((Boolean) clearDtcAction.variant.getVariables().getValue("clearDTCPrecondFailed")) {
                    ExecutionInfo myError = new ExecutionInfo();
                    myError.message = new ValueImpl("TEST_CONDITION_NOT_SATISFIED_", Long.valueOf(5405L), clearDtcAction.context.translate("@5405"));
                    throw new ExecutionException(myError);
                }
                // A false status means the workflow did not clear, and the message names the
                // workflow id.
                if (!(Boolean) clearDtcAction.variant.getVariables().getValue("clearDTCStatus")) {
                    throw new WrappedException("Clear DTC WF was not successfull! " + myWorkflowId);
                }
            } else {
                // Without an enabled group the service job runs directly and neither flag is
                // touched.
                clearDtcAction.execute();
            }
        } catch (ValidationException e) {
            // Validation failures become WrappedException, and every other catch below wraps into
            // EngineException.
            throw new WrappedException("Error sending COP on CLL", e);
        } catch (AvCalcException e) {
            throw new EngineException(e);
        } catch (EcuException e) {
            throw new EngineException(e);
        } catch (ExecutionException e) {
            throw new EngineException(e);
        } catch (DataException e) {
            throw new EngineException(e);
        }
    }

    /**
     * The member of the former ClearDtcService interface (which extended FunctionService, as
     * OpenableFunction does): clears the DTCs by running {@link #execute()}.
     * Declares the same checked exceptions as FunctionService.start and stop.
     */
    public final void clear() throws VciException, InterruptedException, WrappedException, EngineException {
        execute();
    }
}
