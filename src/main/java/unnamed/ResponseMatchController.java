/*
 * start opens with COP command 00 02, sends every group's key call and closes with 00 03. update
 * then fetches the collected answers with 00 99 and matches each one against each group by a
 * 16-bit identifier taken from both the encoded request and the answer. register adds each node to
 * the first group it matches or opens a new group. stop sends 00 02 again.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the key calls of all groups between COP commands and later hands each
 * collected ECU response to the group whose request identifier it matches.
 */
public class ResponseMatchController implements Controller {
    private Logger  log   = LoggerFactory.getLogger(getClass());
    private List               comObjects;
    private List               unusedGroups;
    private List               groups;
    private Variant    context;

    public ResponseMatchController(final Variant aContext) {
        context = aContext;
        comObjects = new ArrayList();
        unusedGroups = new ArrayList();
        groups = new ArrayList();
        // Starts with one empty group; groups send their key calls in list order.
        groups.add(new ComObjectGroup());
    }

    @Override
    public final void start() throws VciException, InterruptedException, WrappedException, AvCalcException{
        CopCommands.sendReceive(context.getSession().getCll(), new ByteArray("00 02"));
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ComObjectGroup myGroup = (ComObjectGroup) it.next();
            log.debug("ComController start group {}", myGroup);
            ServiceCallInformation myStart = myGroup.getFirstKey();
            // Groups without a key call are skipped here.
            if (myStart != null) {
                EcuCommunicator myEcu = context.getEcu(myStart.serviceName);
                log.debug("Sending {}", myStart);
                myEcu.sendService(myStart.serviceArguments);
            }
        }
        CopCommands.sendReceive(context.getSession().getCll(), new ByteArray("00 03"));
    }

    @Override
    public final void register(final Node aComObject) {
        if (aComObject.getServiceCallInformation() != null) {
            comObjects.add(aComObject);
            boolean myAdded = false;
            for (Iterator it = groups.iterator(); it.hasNext();) {
                ComObjectGroup myGroup = (ComObjectGroup) it.next();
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
        // One results object gathers every matched answer across all groups, so each processAll
        // call receives all matches found so far, not just the latest.
        EcuResults r = new EcuResults();
        CllChannel cable = context.getSession().getCll();
        EcuResponses responses = CopCommands.sendReceive(cable,
                new ByteArray("00 99"));
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ComObjectGroup myGroup = (ComObjectGroup) it.next();
            log.debug("ComController updating group {}", myGroup);
            ServiceCallInformation myStart = myGroup.getFirstKey();
            // Every group needs a key call here, because its service name is read at once.
            EcuCommunicator myEcu = context.getEcu(myStart.serviceName);
            for (Iterator rit = responses.iterator(); rit.hasNext();) {
                EcuResponse myResponse = ((EcuResponse) rit.next());
                ByteArray myPayload = new ByteArray();
                // The key request is encoded with the connection's default number list only to
                // read its identifier, and this is repeated for each answer.
                EncoderDispatcher.encode(myEcu.getConnection().defaultNumberList, myPayload, myStart.serviceArguments);
                java.math.BigInteger myId = null;
                // request identifier is in bytes 5 and 6 of the encoded request
                if (myPayload.length > 6) {
                    // Bytes 5 and 6 form a big-endian number, e.g. 0x12 and 0x34 give 4660.
                    // Payloads of 6 bytes or fewer leave myId null, so no answer can match.
                    myId = BigInteger.valueOf(myPayload.getUnsignedByte(5) * 256
                            + myPayload.getUnsignedByte(6));
                }
                // and in bytes 1 and 2 of the response
                if (myResponse.response.length > 2) {
                    // Answers of 2 bytes or fewer are skipped; otherwise bytes 1 and 2 are
                    // combined the same way.
                    java.math.BigInteger myResponseId = BigInteger.valueOf(myResponse.response
                            .getUnsignedByte(1)
                            * 256
                            + myResponse.response.getUnsignedByte(2));
                    if (myId != null && myId.equals(myResponseId)) {
                        // The raw answer goes through sendRequest before the group processes the
                        // results.
                        r.addResult(myEcu.sendRequest(myResponse));
                        myGroup.processAll(r);
                    }
                }
            }
        }
    }

    @Override
    public final void stop() throws VciException, InterruptedException, WrappedException {
    	CllChannel cable = context.getSession().getCll();
        // Ends the cycle with the same command that start opens with.
        CopCommands.sendReceive(cable, new ByteArray("00 02"));
    }
}
