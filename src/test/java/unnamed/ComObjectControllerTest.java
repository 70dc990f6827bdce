/*
 * Exercises PreparamController and DataLoopController against ECU proxies that log every service
 * call, and checks when ServiceCallInformation treats two calls as the same service. The variant
 * proxy keeps the service name passed to getEcu in lastService. The EcuCommunicator it returns
 * logs that name and the arguments of each sendService call into sent, and answers with a VALUE
 * child equal to the PID asked for. TestNode stands in for a com object: it exposes its key call
 * and pre calls and keeps whatever processResponses hands it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bosch.divaa.base.ByteArray;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Communication objects of a variant: objects that share one service call (the service of their
 * stored SessionMessage, its arguments and its pre/post calls) are grouped, and each group's key
 * call is sent once per update with its answer handed to every member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComObjectControllerTest {

    /** Service calls in the order the ECU received them: "service {arguments}". */
    private final List<String> sent = new ArrayList<String>();

    @Test
    public void preparamControllerSendsEachSharedKeyCallOnceAfterItsPreCalls() throws Exception {
        // Both rpm nodes share this one pre call, and the speed node has none.
        ServiceCallInformation pre = new ServiceCallInformation(message("SER_Session", "MODE", "03"));
        TestNode rpm = new TestNode(message("SER_Read", "PID", "0C"), pre);
        TestNode rpmAgain = new TestNode(message("SER_Read", "PID", "0C"), pre);
        TestNode speed = new TestNode(message("SER_Read", "PID", "0D"));

        // All three nodes are registered before the single update, so the controller groups them
        // together.
        PreparamController controller = new PreparamController(variant());
        controller.register(rpm);
        controller.register(rpmAgain);
        controller.register(speed);
        controller.update();

        // Without grouping there would be five calls: a pre call and a read for each rpm node,
        // plus the speed read. Here the shared pre call goes out once, then the 0C read once for
        // both rpm nodes, then the 0D read, three calls in all.
        assertEquals(Arrays.asList("SER_Session {MODE=03}", "SER_Read {PID=0C}", "SER_Read {PID=0D}"), sent);
        assertEquals("0C", rpm.answer);
        // It is the same instance because the one answer of the grouped call is handed to both
        // members.
        assertSame(rpm.results, rpmAgain.results);
        assertEquals("0D", speed.answer);
    }

    @Test
    public void callsDifferingInArgumentsOrCopModeAreNotTheSameService() {
        SessionMessage start = message("SER_Read", "PID", "0C");
        // Same service and arguments as read, but with a STARTCOMM control type, which must make
        // the two calls differ.
        start.controlType = ComControlRequest.ComControlType.PDU_COPT_STARTCOMM;
        ServiceCallInformation read = new ServiceCallInformation(message("SER_Read", "PID", "0C"));

        assertEquals(true, read.isSameService(new ServiceCallInformation(message("SER_Read", "PID", "0C"))));
        assertEquals(false, read.isSameService(new ServiceCallInformation(message("SER_Read", "PID", "0D"))));
        assertEquals(false, read.isSameService(new ServiceCallInformation(start)));
        // The control type of the message carries over into pduCoptMode.
        assertEquals(CopType.PDU_COPT_STARTCOMM, new ServiceCallInformation(start).pduCoptMode);
    }

    @Test
    public void loopedValuesEachReadTheirOwnBytesOfTheSharedAnswer() throws Exception {
        final List<DataRecord> loops = new ArrayList<DataRecord>();
        // sendRequest is answered with its own request as the response. Every other call logs data
        // records named LOOP and answers with a fixed response whose bytes are 61 F0 AA BB CC DD.
        EcuCommunicator ecu = Stubs.stub(EcuCommunicator.class, (name, args) -> {
            if (name.equals("sendRequest")) {
                return new EcuResult((EcuResponse) args[0], new DataRecord("R"));
            }
            if ("LOOP".equals(((DataRecord) args[0]).name)) {
                loops.add((DataRecord) args[0]);
            }
            EcuResults results = new EcuResults();
            results.addResult(new EcuResult(new EcuResponse(null, new ByteArray("61 F0 AA BB CC DD")), new DataRecord("R")));
            return results;
        });
        ItemListRecord functions = new ItemListRecord();
        functions.functionNames = new ArrayList();
        // The block info has an empty list of function names, and every other DataProvider call
        // gives null.
        DataProvider data = Stubs.stub(DataProvider.class, (name, args) -> name.equals("getBlockInfo") ? functions : null);
        Ecu variantData = Stubs.stub(Ecu.class, (name, args) -> name.equals("getEcu") ? data
            : name.equals("getName") ? "ECU" : name.equals("getService") ? ecu : null);
        DataLoopController controller = new DataLoopController(new IdentifiedVariant(
            Stubs.stub(Settings.class, (name, args) -> null), variantData, null, null, new ExtensionManager()));
        final List<String> answers = new ArrayList<String>();
        // AV_1 and then AV_2 are registered, each with a define call whose DATA_LENGTH is 2 and a
        // read of F0 as its key call. Their processResponses logs the value's name with the data
        // of the first result.
        for (final String av : Arrays.asList("AV_1", "AV_2")) {
            SessionMessage define = message("SER_AV_2C_F0_X_X_X_XX_X", "DATA_LENGTH", "2");
            final List params = new ArrayList(Arrays.asList(new ServiceCallInformation(define)));
            final ServiceCallInformation read = new ServiceCallInformation(message("SER_AV_21_F0", "ID", "F0"));
            controller.register(Stubs.stub(Node.class, (name, args) -> {
                if (name.equals("processResponses")) {
                    answers.add(av + " " + ((EcuResults) args[0]).getFirst().getData());
                }
                return name.equals("getName") ? av : name.equals("getParams") ? params
                    : name.equals("getServiceCallInformation") ? read : null;
            }));
        }
        // A single update drives the loop for both registered values.
        controller.update();

        // The ECU puts the second value after the first one's 2 bytes, and it is read from there.
        assertEquals("3", loops.get(0).getChild(1).getChildByName("POSITION_IN_ANSWER").getValue().toString());
        // AV_2's data keeps the 61 F0 header and takes CC DD, the two bytes after AV_1's AA BB, so
        // each value is cut from its own place in the one response.
        assertEquals("AV_2 " + new ByteArray("61 F0 CC DD"), answers.get(answers.size() - 1));
    }

    /**
     * Builds a message for one service with one argument and one response name, VALUE, which
     * matches the child the ECU proxy returns.
     */
    private static SessionMessage message(String service, String key, String value) {
        SessionMessage message = new SessionMessage();
        message.name = service;
        message.properties.put(key, value);
        message.responses = new ArrayList(Arrays.asList("VALUE"));
        return message;
    }

    /** The variant's services answer with a VALUE parameter that repeats the PID they were asked. */
    private Variant variant() {
        final EcuCommunicator ecu = (EcuCommunicator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EcuCommunicator.class}, (proxy, method, args) -> {
                    // Only sendService is answered, and every other communicator call returns
                    // null.
                    if (!method.getName().equals("sendService")) {
                        return null;
                    }
                    // The arguments of a call come as children of a DataRecord and are flattened
                    // to name=value pairs for the log.
                    DataRecord params = (DataRecord) args[0];
                    Map<String, Object> arguments = new HashMap<String, Object>();
                    for (Object child : params.getChildren()) {
                        arguments.put(((DataRecord) child).name, ((DataRecord) child).getValue());
                    }
                    // lastService holds the name last passed to getEcu, so each logged entry pairs
                    // a send with the service that most recently fetched the communicator.
                    sent.add(lastService + " " + arguments);
                    DataRecord answer = new DataRecord("RESPONSE");
                    // String.valueOf turns a missing PID into the text null instead of failing.
                    answer.addChild(new DataRecord("VALUE", String.valueOf(arguments.get("PID"))));
                    EcuResults results = new EcuResults();
                    results.addResult(new EcuResult(new EcuResponse(null, new ByteArray()), answer));
                    return results;
                });
        return (Variant) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Variant.class},
                (proxy, method, args) -> {
                    // Only getEcu with one argument is answered; it stores that argument as the
                    // service name and hands out the shared communicator.
                    if (method.getName().equals("getEcu") && args != null && args.length == 1) {
                        lastService = (String) args[0];
                        return ecu;
                    }
                    return null;
                });
    }

    /**
     * Shared by the two proxies: the variant's getEcu writes it and the communicator's sendService
     * reads it.
     */
    private String lastService;

    /** A com object that keeps the answer of its key call. */
    private static final class TestNode implements Node {
        private final ServiceCallInformation call;
        private final List params = new ArrayList();
        EcuResults results;
        String answer;

        /**
         * The pre calls become the params list, which the controller reads through getParams.
         */
        TestNode(SessionMessage message, ServiceCallInformation... preCalls) {
            call = new ServiceCallInformation(message);
            params.addAll(Arrays.asList(preCalls));
        }

        @Override
        public void applyPreParams() {
        }

        @Override
        public String getName() {
            return call.serviceName;
        }

        @Override
        public ServiceCallInformation getServiceCallInformation() {
            return call;
        }

        @Override
        public List getParams() {
            return params;
        }

        @Override
        public List getSubParams() {
            return new ArrayList();
        }

        @Override
        public boolean isReady() {
            // Stays false until processResponses has stored results.
            return results != null;
        }

        @Override
        public EcuException getLastResult() {
            return null;
        }

        @Override
        public void processResponses(EcuResults res) {
            results = res;
            // Looks up the child named by the call's response name in the first result, which
            // gives the PID text the proxy echoed, such as 0C.
            answer = (String) res.getFirstResultData().findByName(call.serviceResponseName).getValue();
        }
    }
}
