/*
 * Runs the engine's OBD-II services against a StandInCar behind a VCI from StandInVciFactory:
 * reading the VIN, reading fault codes with Mode3Requester, clearing them, and asking for
 * info-type support. The first two cases share the CAN link that setUp opens. The last two replace
 * the link with a Stubs proxy whose startCopWithData calls the captured listener before it
 * returns, so each request is answered at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.vci.api.Vci;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInVciFactory;

/**
 * The engine's OBD-II services on the logical link that the protocol scan opens over the dongle:
 * identifying the vehicle by its VIN, reading and clearing the fault codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObdServicesTest {

    private StandInCar car;
    private Vci vci;
    private CllChannel cll;

    @Before
    public void setUp() throws Exception {
        car = new StandInCar();
        // The car is set on the factory before createVci, so the VCI built next answers from this
        // car; each case gets a new car with no stored codes.
        StandInVciFactory.setCar(car);
        vci = new StandInVciFactory().createVci(3, null);
        vci.connect();
        // The scan runs on the VCI connected just above, and the cll of its result is the link
        // both CAN cases use.
        cll = vci.createObd2ProtocolScanner().connectProtocol(ObdProtocolId.CAN_ISO_15765_OBD_II).cll;
    }

    @After
    public void tearDown() {
        vci.disconnect();
    }

    @Test
    public void identifiesTheVehicleByVin() throws Exception {
        assertEquals("WVWZZZAUZFW000001", new VehicleInfoReader(cll).readName());
    }

    @Test
    public void readsAndClearsFaultCodes() throws Exception {
        car.addStoredCode("P0301");
        car.addStoredCode("U0100");
        // The lookup key is a new HexIntValue, so finding the entry depends on HexIntValue
        // comparing equal by value.
        DtcEntry stored = (DtcEntry) new Mode3Requester(cll, 3).read().byEcu.get(new HexIntValue(StandInCar.ECU_ADDRESS));
        assertEquals("[P0301, U0100]", stored.dtcs.toString());

        assertTrue(new DtcClearService(cll).check());
        // A new requester reads again after the clear, and the same ECU's list must now be empty.
        stored = (DtcEntry) new Mode3Requester(cll, 3).read().byEcu.get(new HexIntValue(StandInCar.ECU_ADDRESS));
        assertTrue(stored.dtcs.isEmpty());
    }

    @Test
    public void readsFaultCodesOfAKLineCar() throws Exception {
        // ISO 9141 answer: mode byte, then three code pairs, no count byte.
        CopListener[] listener = new CopListener[1];
        // listener keeps the CopListener given to addListener so startCopWithData can answer
        // through it; the requester must register before it starts a request, or listener[0] is
        // still null.
        CllChannel kLine = Stubs.stub(CllChannel.class, (method, args) -> {
            if (method.equals("addListener")) {
                listener[0] = (CopListener) args[0];
            } else if (method.equals("startCopWithData")) {
                // Of the three pairs after 43, only 01 33 comes back, as P0133; the two all-zero
                // pairs must yield no code.
                listener[0].onResponse(null, new EcuResponse(new HexIntValue(0x10), new ByteArray("43 01 33 00 00 00 00")));
                return Stubs.stub(CopHandle.class, (m, a) -> null);
            }
            // isOpen answers true; every other call gets null, which Stubs turns into false or 0
            // where the return type is primitive.
            return method.equals("isOpen") ? Boolean.TRUE : null;
        });
        DtcEntry stored = (DtcEntry) new Mode3Requester(kLine, 3).read().byEcu.get(new HexIntValue(0x10));
        assertEquals("[P0133]", stored.dtcs.toString());
    }

    @Test
    public void asksTheListedEcuAgainForTheNextInfoTypeRange() throws Exception {
        // Two units answer; the listed one reports that the next range is supported too.
        List<ByteArray> sent = new ArrayList<>();
        CopListener[] listener = new CopListener[1];
        CllChannel twoUnits = Stubs.stub(CllChannel.class, (method, args) -> {
            if (method.equals("addListener")) {
                listener[0] = (CopListener) args[0];
            } else if (method.equals("startCopWithData")) {
                sent.add((ByteArray) args[1]);
                // The first request is told apart from later ones by how many requests have been
                // recorded so far.
                boolean first = sent.size() == 1;
                listener[0].onResponse(null, new EcuResponse(new HexIntValue(0x7E8), new ByteArray(first ? "62 F4 00 80 00 00 01" : "62 F4 20 00 00 00 00")));
                listener[0].onResponse(null, new EcuResponse(new HexIntValue(0x7E9), new ByteArray(first ? "62 F4 00 80 00 00 00" : "62 F4 20 00 00 00 00")));
                return Stubs.stub(CopHandle.class, (m, a) -> null);
            }
            return method.equals("isOpen") ? Boolean.TRUE : null;
        });
        DtcDatabase database = Stubs.stub(DtcDatabase.class, (method, args) -> method.equals("isOpen") ? Boolean.TRUE : null);

        // Only 0x7E8 is in the list, as ECM; 0x7E9 answers as well but is not listed.
        new InfoTypeSupportService(twoUnits, database, Arrays.asList(new Mode9ListValue(new HexIntValue(0x7E8), "ECM"))).readAll();

        assertEquals(2, sent.size());
        // Exactly one follow-up is sent, and it carries 0xE8, the low byte of the listed address
        // 0x7E8, at index 2.
        assertEquals(0xE8, sent.get(1).getUnsignedByte(2));
    }
}
