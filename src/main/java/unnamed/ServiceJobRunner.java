/*
 * Runs the block record that the DataProvider holds under the variant's name. Preconditions run
 * before any send. The head's result then picks the path: the item messages in order, or the tail
 * followed by a session stop/wait/start or by checks on the tail's result. sendRequest sends every
 * message and resolves its EcuCommunicator from the message's service name.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Runs the service block of a variant: preconditions, the head service and the
 * following or closing services.
 */
public class ServiceJobRunner
{
    IdentifiedVariant variant;
    Settings context;

    private Logger log = LoggerFactory.getLogger(getClass());
    private DataProvider session;

    public ServiceJobRunner(IdentifiedVariant variant, Settings context, ExtensionManager callbacks) {
        this.variant = variant;
        this.context = context;
        this.session = variant.variantData.getEcu();
        this.callbacks = callbacks;
    }

    private ExtensionManager callbacks;

    private EcuResults sendRequest(SessionMessage open) throws VciException, InterruptedException,
            WrappedException, AvCalcException {

        // The communicator is chosen per message, so the messages of one block can go to different
        // communicators.
        ServiceCallInformation table = new ServiceCallInformation(open);
        EcuCommunicator ecuService = variant.getEcu(table.serviceName);
        log.debug("Sending {}", table);

        return ecuService.sendService(table.serviceArguments);

    }

    final void execute() throws VciException, InterruptedException, ExecutionException,
            ValidationException, WrappedException, EngineException, AvCalcException, EcuException {

        ExtendedRecord options = session.getBlockName(variant.name);

        // Without a block record, execute returns without sending anything.
        if (options != null)
        {
            // check the block preconditions
            if (options.count != null)
            {
                // A RuntimeException while running the preconditions becomes EngineException; a
                // false flag throws ExecutionException with the result before any service is sent.
                try {
                    Map results = options.attributes;

                    ParameterLookup lookup = new ResultMapLookup(this, results);

                    PreconditionRunner runner = new PreconditionRunner(options.count, null, lookup,
                            session, variant, context, callbacks);

                    ExecutionInfo preresults = runner.awaitResult();

                    // check conditions of the preconditions or throw Exception
                    if (!preresults.flag)
                    {
                        throw new ExecutionException(preresults);
                    }
                }
                catch (RuntimeException e)
                {
                    throw new EngineException("Couldn't check preconditions.", e);
                }
            }

            // send the first service
            SessionMessage head = options.head;
            EcuResults exec = sendRequest(head);

            // Success means a first result exists and carries no exception; the items are then
            // sent without checking their results.
            if (exec.getFirst() != null && !exec.getFirst().hasException())
            {
                // normal sending - all services within the block are sent consecutively
                if (options.items != null)
                {
                    for (SessionMessage sub : (List<SessionMessage>) options.items)
                    {
                        sendRequest(sub);
                    }
                }
            }
            else
            {
                // When the head fails and a tail exists, the head's error is not rethrown, so
                // execute can finish normally after the tail.
                SessionMessage tail = options.tail;
                if (tail == null)
                {
                    // without tail the first error is relevant
                    if (exec.getFirst() != null)
                    {
                        throw exec.getFirst().exception;
                    }
                    throw new WrappedException("No response on servive " + head.name);
                }

                exec = sendRequest(tail);

                // With enabled set, the tail's own result is not checked; only the session stop,
                // wait and start follow.
                if (options.enabled)
                {
                    // env-off
                    variant.getSession().stop();

                    try {
                        // wait the 'total' ms
                        if (options.total != null) {
                            // total is in milliseconds, and null means an immediate restart. If the
                            // sleep is interrupted, the environment is started again before the
                            // InterruptedException propagates.
                            Thread.sleep(options.total.intValue());
                        }
                    } finally {
                        // env-on
                        variant.getSession().start();
                    }
                }
                else
                {
                    // errors of the closing service
                    if (exec.getFirst() != null && exec.getFirst().hasException()) {
                        throw exec.getFirst().exception;
                    }
                    if (exec.getFirst() == null) {
                        throw new WrappedException("No response on servive " + tail.name);
                    }
                }
            }
        }
    }
}
