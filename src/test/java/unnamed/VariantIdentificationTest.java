package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bosch.divaa.base.ByteArray;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Identification of an OEM ECU variant (VariantIdentifier over the ECU's connection handle): the
 * ident read by the ECU's BDX ident block is looked up in the template's variant map, whose record
 * names the variant and fills the session context; an unknown ident gives the substitute variant
 * (the base variant when the database has no "SubstituteVariant").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VariantIdentificationTest {

    private final PropertyBag session = new PropertyBag();
    private String partNumber = "1K0907115";

    @Test
    public void identValueFoundInTheVariantMapSelectsThatVariant() throws Exception {
        VariantIdentifier identifier = new VariantIdentifier(settings(), connection(), new ExtensionManager());

        Variant variant = identifier.identify();

        assertEquals("VAR_A", ((IdentifiedVariant) variant).getName());
        assertFalse(variant.isSubstitute());
        assertEquals("1", session.getValue("GatewayMode"));
        assertEquals("T", session.getValue("ENGINE_ecuidentA"));
    }

    @Test
    public void unknownIdentFallsBackToTheBaseVariantAsSubstitute() throws Exception {
        partNumber = "0000000000";
        VariantIdentifier identifier = new VariantIdentifier(settings(), connection(), new ExtensionManager());

        Variant variant = identifier.identify();

        assertEquals("BaseVariant", ((IdentifiedVariant) variant).getName());
        assertTrue(variant.isSubstitute());
    }

    @Test
    public void landRoverIdentSkipsAPositionPastTheEndOfTheVin() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("VIN_NUMBER", "SALGA2EF9DA000001");
        Settings settings = (Settings) proxy(Settings.class, (method, args) -> method.equals("getProperties") ? properties : null);
        java.util.Map<String, String> vars = new java.util.HashMap<>();
        vars.put("RequestCANId", "7E0");
        vars.put("ResponseCANId", "7E8");
        vars.put("IsGatewayDiagnosis", "FALSE");
        vars.put("position", "0120");
        CllChannel cll = (CllChannel) proxy(CllChannel.class, (method, args) -> method.equals("getStatus") ? session : null);

        java.util.concurrent.FutureTask<String> read = new java.util.concurrent.FutureTask<>(() -> new LandRoverVinReader(settings, vars, cll).readVin());
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();

        assertEquals("S", read.get(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void renaultIdentWithoutADiagVersionGivesNoVariant() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("VIN_NUMBER", "VF1AB000000000001");
        Settings settings = (Settings) proxy(Settings.class, (method, args) -> method.equals("getProperties") ? properties : null);
        java.util.Map<String, String> vars = new java.util.HashMap<>();
        vars.put("RenAllIdents_VehicleId2Bytes", "FALSE");
        vars.put("RenVINBodyCodes", "FALSE");
        // The ECU leaves the diag version request 21 80 unanswered.
        CllChannel cll = Stubs.stub(CllChannel.class, (method, args) -> null);

        assertNull(new VinVariantIdentifier(vars, cll, settings).identifyVariant());
    }

    @Test
    public void anEcuLinkNotYetConnectedIsOffline() {
        DataProvider data = (DataProvider) proxy(DataProvider.class, (method, args) -> null);
        VariantIdentifier identifier = new VariantIdentifier(settings(), new ZengineConnection(null, data), new ExtensionManager());

        assertEquals(CllState.PDU_CLLST_OFFLINE, identifier.getCllState());
    }

    private Object proxy(Class<?> type, ProxyAnswer answer) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type},
                (p, m, args) -> answer.answer(m.getName(), args));
    }

    private interface ProxyAnswer {
        Object answer(String method, Object[] args);
    }

    private ConnectionHandle connection() {
        DtcRecord block = new DtcRecord();
        block.name = "ECU_IDENT";
        block.items = new ArrayList(Arrays.asList(part()));
        final ActuatorSpecRecord identBlock = new ActuatorSpecRecord();
        identBlock.names = new ArrayList(Arrays.asList(block));
        identBlock.title = "ECU_IDENT";
        StringMapRecord variantA = new StringMapRecord();
        variantA.key = "VAR_A";
        variantA.text = "A";
        variantA.type = "T";
        variantA.attributes.put("GatewayMode", "1");
        identBlock.variantMap.put("1K0907115", variantA);
        final ListedValueState identConfig = new ListedValueState();
        identConfig.count = 5;
        identConfig.values = new ArrayList();
        final DocumentInfo info = new DocumentInfo();
        info.level = 5;
        final SessionData link = new SessionData();
        link.name = "UDS_CAN";
        final ItemListRecord functions = new ItemListRecord();

        final EcuCommunicator readIdent = (EcuCommunicator) proxy(EcuCommunicator.class, (method, args) -> {
            if (!method.equals("sendService")) {
                return null;
            }
            DataRecord answer = new DataRecord("RESPONSE");
            answer.addChild(new DataRecord("PARTNO", partNumber));
            EcuResults results = new EcuResults();
            results.addResult(new EcuResult(new EcuResponse(null, new ByteArray()), answer));
            return results;
        });
        final DataProvider data = (DataProvider) proxy(DataProvider.class, (method, args) -> {
            switch (method) {
            case "getName": return "ENGINE";
            case "getTemplate": return identBlock;
            case "getSession": return identConfig;
            case "getStatus": return info;
            case "listAll": return new ArrayList(Arrays.asList(link));
            case "getBlockInfo": return functions;
            default: return null;
            }
        });
        final Ecu baseVariant = variant("BaseVariant", data, readIdent);
        final DiagContext variants = (DiagContext) proxy(DiagContext.class, (method, args) -> {
            switch (method) {
            case "getRequest": return baseVariant;
            case "getRequestByName": return "VAR_A".equals(args[0]) ? variant("VAR_A", data, readIdent) : null;
            case "getSettings": return data;
            default: return null;
            }
        });
        final CllChannel cll = (CllChannel) proxy(CllChannel.class, (method, args) -> method.equals("getConfig") ? link : null);
        return (ConnectionHandle) proxy(ConnectionHandle.class, (method, args) -> {
            switch (method) {
            case "getVariants": return variants;
            case "getCll": return cll;
            case "getLastResponse": return session;
            default: return null;
            }
        });
    }

    private Ecu variant(final String name, final DataProvider data, final EcuCommunicator readIdent) {
        return (Ecu) proxy(Ecu.class, (method, args) -> {
            switch (method) {
            case "getName": return name;
            case "getEcu": return data;
            case "getService": return "SER_ReadIdent".equals(args[0]) ? readIdent : null;
            case "isBaseVariant": return Boolean.valueOf("BaseVariant".equals(name));
            default: return null;
            }
        });
    }

    private static ServiceRequestParams part() {
        ComParamEntry entry = new ComParamEntry();
        entry.name = "SER_ReadIdent";
        entry.properties.put("DID", "F187");
        entry.values = new ArrayList(Arrays.asList("PARTNO"));
        entry.delayMs = 0L;
        ServiceRequestParams params = new ServiceRequestParams();
        params.response = entry;
        return params;
    }

    private Settings settings() {
        return (Settings) proxy(Settings.class, (method, args) -> method.equals("isDebug") ? Boolean.FALSE
                : method.equals("getProperties") ? new Properties() : null);
    }
}
