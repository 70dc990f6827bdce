/*
 * Drives the DTC service of an identified variant against a stubbed database, ECU and connection,
 * and checks what it reads. setUp builds a data provider whose DTC group names DtcReader as its
 * title and SER_Read_DTC as its owner's service. It also builds an ECU whose getService logs each
 * requested name in sent and hands back one service that answers every call with the same three
 * failure records. The first test reads DTCs through this wiring. The second seeds the variant's
 * ffDTC and ffList variables and reads a freeze frame through the same ECU. The third builds a
 * bare variant whose block info lists no functions and expects the read to be refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Stubs.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading the fault codes of an OEM ECU whose DTC data names no workflow: the variant's DTC
 * service creates the reader template named in the data (DtcReader) and reads the DTCs from the
 * failure records that the ECU answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DtcReadTaskTest {

    /**
     * Names passed to the ECU's getService, in call order, compared against the expected sequence
     * of services.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * First argument of each call on the shared service, so the freeze-frame test can inspect the
     * parameters of its second request.
     */
    private final List<DataRecord> requests = new ArrayList<>();
    /**
     * Settings stub that answers null to every call.
     */
    private final Settings settings = stub(Settings.class, (name, args) -> null);
    private IdentifiedVariant variant;

    /**
     * Builds one failure record with its number, its DTC code and a failure type byte of 0x11; the
     * freeze-frame test expects these three children to reappear in its request.
     */
    private static DataRecord failureRecord(String name, int number, int code) {
        DataRecord record = new DataRecord(name);
        record.addChild(new DataRecord("failureRecordNumber", number));
        record.addChild(new DataRecord("DTC_CODE", code));
        record.addChild(new DataRecord("DTCFailureTypeByte", 0x11));
        return record;
    }

    @Before
    public void setUp() {
        // The DTC group: its title names the reader class, and its owner's name is the service
        // that the read is expected to send.
        ComplexRecord dtcData = new ComplexRecord();
        dtcData.title = DtcReader.class.getName();
        dtcData.owner = new SessionMessage();
        dtcData.owner.name = "SER_Read_DTC";
        // Block info listing DTC as its only function; the third test gives an empty list instead
        // and expects the read to be refused.
        ItemListRecord functions = new ItemListRecord();
        functions.functionNames = Arrays.asList("DTC");
        // Text of a known DTC, returned by findAlias only for the code string 1A2B; its start 1
        // and end 2 surface as the @1 path and @2 type asserted below.
        RangedText known = new RangedText();
        known.text = "Throttle sensor";
        known.start = 1;
        known.end = 2;
        // Data provider stub dispatching on the method name; findAlias matches on its second
        // argument, so any code other than 1A2B finds no alias and gets null.
        DataProvider data = stub(DataProvider.class, (name, args) ->
            name.equals("getBlockInfo") ? functions
                : name.equals("getGroup") ? dtcData
                : name.equals("listKeyPairs") ? new ArrayList<String>()
                : name.equals("findAlias") && "1A2B".equals(args[1]) ? known : null);
        // Answer with three records, two of which share the code 0x1A2B, so the test can check
        // that a repeated code yields one DTC.
        DataRecord answer = new DataRecord("SER_Read_DTC");
        answer.addChild(failureRecord("REC_0", 1, 0x1A2B));
        answer.addChild(failureRecord("REC_1", 2, 0x0BCD));
        answer.addChild(failureRecord("REC_2", 3, 0x1A2B));
        // Every call on the service records its request and returns a fresh result set holding the
        // same answer.
        EcuCommunicator service = stub(EcuCommunicator.class, (name, args) -> {
            requests.add((DataRecord) args[0]);
            EcuResults results = new EcuResults();
            results.addResult(new EcuResult(null, answer));
            return results;
        });
        // The connection reports the online state and returns null for anything else.
        CllSession session = stub(CllSession.class, (name, args) ->
            name.equals("getCllState") ? CllState.PDU_CLLST_ONLINE : null);
        DiagContext variants = new EcuVariants(data, null);
        // ECU stub: getService logs the name and returns the shared service whatever the name is;
        // the other listed methods return the data provider, the context, the connection or the
        // name ECU.
        Ecu ecu = stub(Ecu.class, (name, args) -> {
            if (name.equals("getService")) {
                sent.add((String) args[0]);
                return service;
            }
            return name.equals("getEcu") ? data : name.equals("getServices") ? variants
                : name.equals("getConnection") ? session : name.equals("getName") ? "ECU" : null;
        });
        // The builtin function registry is registered before the variant is built with this
        // manager.
        ExtensionManager extensions = new ExtensionManager();
        extensions.registerProvider(new BuiltinFunctionRegistry());
        variant = new IdentifiedVariant(settings, ecu, null, null, extensions);
    }

    @Test
    public void readsOneDtcPerFailureRecordCodeWithItsTextWhenKnown() throws Exception {
        DtcService dtcs = (DtcService) variant.getService(DtcService.class);
        List read = dtcs.readDtcs();

        // One service request only: the read sends the group owner's service once.
        assertEquals(Arrays.asList("SER_Read_DTC"), sent);
        // Three records but two distinct codes give two DTCs, with 0x1A2B first.
        assertEquals(2, read.size());
        EcuDtc known = (EcuDtc) read.get(0);
        assertEquals("Throttle sensor", known.code);
        // For a known DTC the code field holds the alias text and the text field holds the decimal
        // code, 6699 for 0x1A2B.
        assertEquals(String.valueOf(0x1A2B), known.text);
        assertTrue(known.known);
        assertEquals("@1", known.path.getText());
        assertEquals("@2", known.type.getText());
        EcuDtc unknown = (EcuDtc) read.get(1);
        // An unknown code keeps its four-digit upper-case hex form as its code, so 0x0BCD gives
        // 0BCD.
        assertEquals("0BCD", unknown.code);
        assertFalse(unknown.known);
        // Unknown DTCs get the default path and type of the DTC service.
        assertEquals("@10207", unknown.path.getText());
        assertEquals("@0", unknown.type.getText());
        // Without a DTA_BOOL_FREEZEFRAME variable the template reports freeze frames.
        assertTrue(dtcs.hasFreezeFrame());
    }

    @Test
    public void readsTheFreezeFrameOfADtcWithTheValuesOfItsFailureRecord() throws Exception {
        // The DTC whose freeze frame is read, with the same decimal code text that REC_0 and REC_2
        // carry.
        EcuDtc dtc = new EcuDtc("Throttle sensor", null, null, null, String.valueOf(0x1A2B), true);
        List<ValueHolder> frames = new ArrayList<>();
        frames.add(new DtcFreezeFrame(null, dtc, new ArrayList(), null));
        // Seeds the variant's variables with the DTC and a one-entry frame list before the
        // function runs.
        variant.getVariables().setValue("ffDTC", dtc);
        variant.getVariables().setValue("ffList", frames);

        new ReadFreezeFrameRecordFunction(variant, settings).invoke(new ArrayList());

        // Two services in this order: the failure record data first, then the freeze-frame PID
        // read.
        assertEquals(Arrays.asList("SER_Read_Failure_Record_Data", "SER_Read_FF_PID"), sent);
        // The second request carries the fields of the matching record, and number 1 shows that
        // REC_0 is used rather than REC_2, which has the same code and number 3.
        DataRecord params = requests.get(1);
        assertEquals("1", params.getChildByName("failureRecordNumber").getValue());
        assertEquals(String.valueOf(0x1A2B), params.getChildByName("DTC_CODE").getValue());
        // The failure type byte 0x11 is sent as its decimal text 17.
        assertEquals(String.valueOf(0x11), params.getChildByName("DTCFailureTypeByte").getValue());
    }

    @Test
    public void aDtcServiceNotListedForTheVariantIsRefused() throws Exception {
        // Block info with no function names.
        ItemListRecord none = new ItemListRecord();
        DataProvider data = stub(DataProvider.class, (name, args) -> name.equals("getBlockInfo") ? none : null);
        Ecu ecu = stub(Ecu.class, (name, args) -> name.equals("getEcu") ? data : name.equals("getName") ? "ECU" : null);
        IdentifiedVariant bare = new IdentifiedVariant(stub(Settings.class, (name, args) -> null), ecu, null, null,
            new ExtensionManager());
        // The read must throw an EngineException whose cause is a DataException.
        try {
            ((DtcService) bare.getService(DtcService.class)).readDtcs();
            throw new AssertionError("read without DTC support");
        } catch (EngineException e) {
            assertTrue(e.getCause() instanceof DataException);
        }
    }
}
