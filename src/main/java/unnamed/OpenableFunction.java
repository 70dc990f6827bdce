/*
 * Opens and closes a named function by running one configured task for each step. open and close
 * look up a TextPair for the name in the DataProvider and take its first id for opening or its
 * second id for closing. An ActuatorJob is built only when the provider has a code for that id and
 * name. The job is then executed with a listener that ignores every callback. Failures of the four
 * caught kinds surface as EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.io.IOException;

/**
 * <p>
 * A variant of a function which implements its process literally.
 * </p>
 * 
 */
public class OpenableFunction implements FunctionService {
    private String name;
    protected Settings serviceProvider;
    protected IdentifiedVariant config;
    protected DataProvider session;
    /**
     * Set by open and cleared by close. Only open checks it, so every close call runs its task
     * lookup.
     */
    private boolean opened;
    /**
     * Name text of the last task started. runTask skips any task whose name equals it.
     */
    private String currentId;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Create an open/closable function to work on the services with the given
     * configuration
     * 
     * @param functionName
     *            an id like 'marker light'
     * @param services
     *            service gateway
     * @param serviceConfig
     *            configuration used for the created tasks
     * @param selections
     *            provider with open and close config items
     * @param contextLabel
     *            resolver passed to the created tasks
     */
    public OpenableFunction(final String functionName,
            final Settings services,
            final IdentifiedVariant serviceConfig,
            final DataProvider selections,
            final ExtensionManager contextLabel) {
        this.name = functionName;
        this.serviceProvider = services;
        this.config = serviceConfig;
        this.session = selections;
        this.resolver = contextLabel;
    }

    /**
     * Returns null when the provider has no code for the id under this function's name, and
     * runTask treats null as nothing to run.
     */
    private Session createTask(final String id) {
        ActuatorJob task;
        if (session.findCode(id, name) != null) {
            TextReference ref = ReferenceFactory.createReference(
                    serviceProvider,
                    session, id);
            task = new ActuatorJob(
                    id, ref, session, config, serviceProvider, resolver);
        } else {
            task = null;
        }

        return task;
    }

    private ExtensionManager resolver;

    /**
     * Always throws with the original exception as the cause, so each catch block in runTask ends
     * the call.
     */
    private static void rethrow(final Exception e) throws EngineException {
        throw new EngineException("Could not open/close function", e);
    }

    private void runTask(final Session t) throws VciException,
            InterruptedException, WrappedException, EngineException {
        try {
            if (t != null) {
                // currentId is updated before execute. If the task then fails, a repeated call for
                // the same task is still skipped until a task with another name runs.
                if (!t.getName().getText().equals(currentId)) {
                    currentId = t.getName().getText();
                    t.execute(new EmptyFunctionListener(this));
                }
            }
        } catch (ValidationException e) {
            rethrow(e);
        } catch (AvCalcException e) {
            rethrow(e);
        } catch (EcuException e) {
            rethrow(e);
        } catch (ExecutionException e) {
            rethrow(e);
        }
    }

    @Override
    public final String getName2() {
        return name;
    }

    @Override
    public final void open() throws VciException, InterruptedException,
            WrappedException, EngineException {
        logger.debug("Open function: {}", getClass().getName());
        // A second open while opened runs no task and only logs.
        if (!opened) {
            openFunction();
        }
        // Reached only when openFunction returns normally, so a failed open leaves opened false
        // and can be retried.
        opened = true;
    }

    @Override
    public final void close() throws VciException, InterruptedException,
            WrappedException, EngineException {
        logger.debug("Close function: {}", getClass().getName());
        closeFunction();
        opened = false;
    }

    protected void openFunction() throws VciException, InterruptedException,
            WrappedException, EngineException {
        // first holds the open task id. A missing pair or id runs nothing, yet open still marks
        // the function opened.
        TextPair open = session.getAccount(name);
        if (open != null) {
            String openId = open.first;
            if (openId != null) {
                runTask(createTask(openId));
            }
        }
    }

    protected void closeFunction() throws VciException, InterruptedException,
            WrappedException, EngineException {
        TextPair close = session.getAccount(name);
        if (close != null) {
            // second holds the close task id. A close right after another close reaches runTask
            // again but is skipped by the currentId check.
            String closeId = close.second;
            if (closeId != null) {
                runTask(createTask(closeId));
            }
        }
    }
}
