/*
 * Runs ObdProtocol over a VciConnection whose dongle is simulated by a car model, so requests get
 * answers computed from the car's state. setUp connects and switches the link to byte format
 * before each test, and tearDown disconnects afterwards. connectedProtocol inits and connects a
 * protocol for an obdii session, and the detected bus is kept in the OBD-II config. The tests
 * check the stored bus, the decoded single-frame and multi-frame answers, and the cleared config
 * after a failed scan.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bosch.divaa.base.ByteArray;
import com.bosch.pdu.vci.api.VciState;
import com.bosch.pdu.vci.leopard.IVciStateCallback;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.dongle.StandInCar;
import stubs.dongle.StandInDongle;

/**
 * The OBD-II protocol handler on the dongle's text link: bus detection, ISO-TP reassembly of
 * single and multi-frame answers, and the scan given up when no unit answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObdProtocolTest {

    private StandInCar car;
    private LeopardVciConfig config;
    private VciConnection connection;

    @Before
    public void setUp() throws Exception {
        car = new StandInCar();
        config = new LeopardVciConfig();
        config.setFirmwareVersion(0x040800);
        // State changes are ignored.
        connection = new VciConnection(new StandInDongle(car), config, null, new IVciStateCallback() {
            @Override
            public void onStateChange(VciState state) {
            }
        });
        connection.connect();
        connection.setByteFormat();
    }

    @After
    public void tearDown() {
        connection.disconnect();
    }

    /**
     * Builds a protocol for an obdii session with no children, calling init before connect; the
     * third test expects this helper to throw.
     */
    private ObdProtocol connectedProtocol() {
        SessionData session = new SessionData();
        session.title = "obdii";
        session.children = new ArrayList();
        ObdProtocol protocol = new ObdProtocol(connection, config, session);
        protocol.init();
        protocol.connect();
        return protocol;
    }

    /**
     * Requires exactly one response, from the car's ECU address, and returns its bytes as
     * space-separated hex.
     */
    private static String answer(List responses) {
        assertEquals(1, responses.size());
        EcuResponse response = (EcuResponse) responses.get(0);
        assertEquals(new HexIntValue(StandInCar.ECU_ADDRESS), response.ecuAddress);
        return HexCodec.toHex(response.response, true);
    }

    @Test
    public void detectsTheBusAndKeepsItForTheNextConnect() {
        connectedProtocol();
        // The detected bus, 500000 baud with 11-bit ISO 15765 CAN IDs, stays in the config for the
        // next connect.
        assertEquals(500000, config.getObd2Config().baudrate);
        assertEquals(CanIdFormat.CAN_11BIT_ISO15765_OBD, config.getObd2Config().mode);
    }

    @Test
    public void reassemblesSingleAndMultiFrameAnswers() throws Exception {
        ObdProtocol protocol = connectedProtocol();
        car.setEngineSpeed(1500);
        car.setSpeed(72);
        // engine speed 1500 x 4 = 0x1770, speed 0x48, both in one single frame
        assertEquals("41 0C 17 70 0D 48", answer(protocol.request(new int[]{0x01, 0x0C, 0x0D})));
        // 20 bytes: a first frame and two consecutive frames
        ByteArray vin = ((EcuResponse) protocol.request(new int[]{0x09, 0x02}).get(0)).response;
        // The VIN is the 17 characters after the first three bytes of the 20-byte answer.
        assertEquals(20, vin.length);
        assertEquals("WVWZZZAUZFW000001", new String(vin.toByteArray(), 3, 17, "ISO-8859-1"));
    }

    @Test
    public void noAnsweringUnitFailsTheScanAndForgetsTheBus() {
        car.setIgnitionOn(false);
        try {
            connectedProtocol();
            fail("connected without an answering unit");
        } catch (Exception e) {
            // The failure reaches the caller as a WrappedException.
            assertTrue(e instanceof WrappedException);
        }
        // The stored bus is cleared: the baud rate becomes -1 and the mode null.
        assertEquals(-1, config.getObd2Config().baudrate);
        assertNull(config.getObd2Config().mode);
    }
}
