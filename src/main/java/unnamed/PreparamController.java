/*
 * register places each node that has service call information into the first KeyedComObjectGroup
 * that matches it, or else into a new group; nodes without that information are only logged.
 * update walks the groups in list order. For each group it sends the pre calls, then the key call
 * whose results go to processAll, then the post calls, all through sendRequest. start and stop do
 * nothing.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the pre and post parameter calls of each group around the group's key
 * call and passes the key call results to the group.
 */
public class PreparamController implements Controller {
    private Logger  log   = LoggerFactory.getLogger(getClass());
    private List               comObjects;
    private List               unusedGroups;
    private List               groups;
    private Variant    context;

    public PreparamController(final Variant aContext) {
        context = aContext;
        comObjects = new ArrayList();
        unusedGroups = new ArrayList();
        // Starts with one empty group, so the first node that matches it joins it instead of
        // opening a new group.
        groups = new ArrayList();
        groups.add(new KeyedComObjectGroup());
    }

    /**
     * Looks up the ECU communicator by the call's service name and sends the call's arguments;
     * update discards the results of pre and post calls.
     */
    private EcuResults sendRequest(final ServiceCallInformation aCall) throws VciException, InterruptedException, WrappedException, AvCalcException {
        EcuCommunicator myEcu = context.getEcu(aCall.serviceName);
        log.debug("Sending {}", aCall);
        return myEcu.sendService(aCall.serviceArguments);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void register(final Node aComObject) {
        if (aComObject.getServiceCallInformation() != null) {
            comObjects.add(aComObject);
            boolean myAdded = false;
            for (Iterator it = groups.iterator(); it.hasNext();) {
                KeyedComObjectGroup myGroup = (KeyedComObjectGroup) it.next();
                if (myGroup.matches(aComObject)) {
                    myGroup.add(aComObject);
                    log.info("Added ComObject {} to existing group {}", aComObject,
                            myGroup);
                    myAdded = true;
                    break;
                }
            }
            if (!myAdded) {
                KeyedComObjectGroup myGroup = new KeyedComObjectGroup();
                myGroup.add(aComObject);
                groups.add(myGroup);
                log.info("Added ComObject {} to new group {}", aComObject, myGroup);
            }
        }
        else {
            log.error("ComObject {} could not be registered cause no service call information defined", aComObject);
        }
    }

    @Override
    public final void update() throws VciException, InterruptedException, WrappedException, AvCalcException {
        // Groups run one after another; an exception from any send leaves update at once and skips
        // the remaining groups.
        for (Iterator it = groups.iterator(); it.hasNext();) {
            KeyedComObjectGroup myGroup = (KeyedComObjectGroup) it.next();
            log.debug("ComController updating group {}", myGroup);
            List myParams = myGroup.getFirstParams();
            if (myParams != null) {
                log.debug("Calling preparam");
                for (Iterator iPre = myParams.iterator(); iPre.hasNext();) {
                    sendRequest((ServiceCallInformation) iPre.next());
                }
            }
            ServiceCallInformation myStart = myGroup.getFirstKey();
            if (myStart != null) {
                EcuResults myResults = sendRequest(myStart);
                myGroup.processAll(myResults);
            }
            // Post calls run after the key results are processed, and also when the group has no
            // key call.
            myParams = myGroup.getFirstSubParams();
            if (myParams != null) {
                log.debug("Calling preparam");
                for (Iterator iPost = myParams.iterator(); iPost.hasNext();) {
                    sendRequest((ServiceCallInformation) iPost.next());
                }
            }
        }
    }

    @Override
    public final void stop() {
    }
}
