/*
 * Runs EcuIdentifier.identify on one ident block with three parts, each sending SER_ReadIdent with
 * a DID. Proxies build the connection, its variants, data provider and channel. connection() wires
 * them so that the ident service records each DID it is asked for in sent and answers with value
 * records for that DID. The test checks the joined ident string and its copy in the property bag
 * that the connection returns as its last response. It also checks that two parts with the same
 * DID cause only one request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.bosch.divaa.base.ByteArray;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Identification of an OEM ECU from the ident blocks of its database: each block sends its
 * criterion services, joins the answers with the block's prefix, delimiter and postfix, and the
 * idents are published to the session context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EcuIdentifierTest {

    /**
     * DIDs actually sent, in order.
     */
    private final List<String> sent = new ArrayList<String>();
    /**
     * Bag returned by the connection's getLastResponse; the ident is expected here under the block
     * name.
     */
    private final PropertyBag session = new PropertyBag();

    @Test
    public void identBlockJoinsItsPartsAndReusesEqualRequests() throws Exception {
        // The block's prefix, kind and value wrap the answers as prefix, delimiter and postfix:
        // P-, / and -S.
        DtcRecord block = new DtcRecord();
        block.name = "ECU_IDENT";
        block.prefix = "P-";
        block.kind = "/";
        block.value = "-S";
        // Parts in output order; the first two ask F187 and take different fields of its answer.
        block.items = new ArrayList(Arrays.asList(part("F187", "PARTNO"), part("F187", "SWVER"), part("F18C", "SERIAL")));
        ActuatorSpecRecord spec = new ActuatorSpecRecord();
        spec.names = new ArrayList(Arrays.asList(block));
        // The spec title matches the block name, which is also the key under which the session
        // gets the ident.
        spec.title = "ECU_IDENT";

        IdentResults result = EcuIdentifier.identify(spec, connection(), settings(), new ArrayList());

        // PARTNO 1K0907115, SWVER 0010 and SERIAL SN42, joined by / between P- and -S.
        assertEquals("P-1K0907115/0010/SN42-S", result.identData);
        assertEquals("P-1K0907115/0010/SN42-S", session.getValue("ECU_IDENT"));
        // the two parts asking F187 share one request
        assertEquals(Arrays.asList("F187", "F18C"), sent);
    }

    /**
     * One part: a SER_ReadIdent entry whose DID property selects the answer, whose single value
     * names the field taken from it, and which has no delay.
     */
    private static ServiceRequestParams part(String did, String value) {
        ComParamEntry entry = new ComParamEntry();
        entry.name = "SER_ReadIdent";
        entry.properties.put("DID", did);
        entry.values = new ArrayList(Arrays.asList(value));
        entry.delayMs = 0L;
        ServiceRequestParams params = new ServiceRequestParams();
        params.response = entry;
        return params;
    }

    /**
     * Proxy that routes only the named method to answer and returns null for every other call.
     */
    private <T> T proxy(Class<T> type, java.util.function.Function<Object[], Object> answer, String method) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type},
                (p, m, args) -> m.getName().equals(method) ? answer.apply(args) : null));
    }

    /** An ECU that answers SER_ReadIdent with the record of the asked DID. */
    private ConnectionHandle connection() {
        // Records each DID, then answers F187 with the part number and software version and any
        // other DID with the serial.
        final EcuCommunicator readIdent = proxy(EcuCommunicator.class, args -> {
            String did = (String) ((DataRecord) args[0]).findByName("DID").getValue();
            sent.add(did);
            DataRecord answer = new DataRecord("RESPONSE");
            if (did.equals("F187")) {
                answer.addChild(new DataRecord("PARTNO", "1K0907115"));
                answer.addChild(new DataRecord("SWVER", "0010"));
            } else {
                answer.addChild(new DataRecord("SERIAL", "SN42"));
            }
            EcuResults results = new EcuResults();
            // The raw response bytes are empty; the values come from the decoded record.
            results.addResult(new EcuResult(new EcuResponse(null, new ByteArray()), answer));
            return results;
        }, "sendService");
        // Base variant that hands out the ident service only for the name SER_ReadIdent.
        final Ecu baseVariant = proxy(Ecu.class, args -> "SER_ReadIdent".equals(args[0]) ? readIdent : null, "getService");
        final SessionData link = new SessionData();
        link.name = "UDS_CAN";
        final DocumentInfo info = new DocumentInfo();
        info.level = 5;
        // Data provider that lists only the UDS_CAN link and returns the document info from
        // getStatus.
        final DataProvider data = (DataProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataProvider.class}, (p, m, args) -> m.getName().equals("listAll")
                        ? new ArrayList(Arrays.asList(link)) : m.getName().equals("getStatus") ? info : null);
        final DiagContext variants = (DiagContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DiagContext.class}, (p, m, args) -> m.getName().equals("getRequest") ? baseVariant
                        : m.getName().equals("getSettings") ? data : null);
        // The channel reports the same UDS_CAN link that the data provider lists.
        final CllChannel cll = proxy(CllChannel.class, args -> link, "getConfig");
        return (ConnectionHandle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ConnectionHandle.class}, (p, m, args) -> m.getName().equals("getVariants") ? variants
                        : m.getName().equals("getCll") ? cll : m.getName().equals("getLastResponse") ? session : null);
    }

    /**
     * Settings that report debug as off and return null for anything else.
     */
    private Settings settings() {
        return (Settings) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Settings.class},
                (p, m, args) -> m.getName().equals("isDebug") ? Boolean.FALSE : null);
    }
}
