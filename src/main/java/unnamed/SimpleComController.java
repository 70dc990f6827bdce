/*
 * register puts each node carrying service call information into the first ComObjectGroup that
 * matches it, or opens a new group otherwise, and only logs nodes without that information. update
 * sends each group's key call once per cycle to the ECU communicator named by its service and lets
 * the group process the results. start and stop do nothing.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the key call of each group and passes the results to the group.
 */
public class SimpleComController implements Controller {
    private Logger  log   = LoggerFactory.getLogger(getClass());
    private List               comObjects;
    private List               unusedGroups;
    private List               groups;
    private Variant    context;

    public SimpleComController(final Variant aContext) {
        context = aContext;
        comObjects = new ArrayList();
        unusedGroups = new ArrayList();
        groups = new ArrayList();
        // The initial empty group is where the first matching node lands.
        groups.add(new ComObjectGroup());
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
                ComObjectGroup myGroup = (ComObjectGroup) it.next();
                // A node joins only the first matching group, so group order decides where a node
                // that matches several groups goes.
                if (myGroup.matches(aComObject)) {
                    myGroup.add(aComObject);
                    log.info("Added ComObject {} to existing group {}", aComObject,
                            myGroup);
                    myAdded = true;
                    break;
                }
            }
            if (!myAdded) {
                ComObjectGroup myGroup = new ComObjectGroup();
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
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ComObjectGroup myGroup = (ComObjectGroup) it.next();
            log.debug("ComController updating group {}", myGroup);
            ServiceCallInformation myStart = myGroup.getFirstKey();
            // Groups without a key call send nothing and process nothing.
            if (myStart != null) {
                EcuCommunicator myEcu = context.getEcu(myStart.serviceName);
                log.debug("Sending {}", myStart);
                EcuResults myResults = myEcu.sendService(myStart.serviceArguments);
                myGroup.processAll(myResults);
            }
        }
    }

    @Override
    public final void stop() {
    }
}
