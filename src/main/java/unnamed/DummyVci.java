/*
 * Simulates a VCI in memory: it reports fixed device information and moves a registered state
 * callback between available and ready on connect and disconnect. It also hands out a channel that
 * answers a fixed set of request strings with canned responses. setVciStateDriver must be called
 * before connect or disconnect, because both invoke the stored callback directly. Its protocol
 * scanner is an Obd2Scanner built on this same object, and each getSensors call returns a new
 * DummySensorSource.
 */
package unnamed;

import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.VciState;

import java.util.List;
import java.util.Properties;

public class DummyVci extends AbstractVci {

    private DeviceInfo deviceInfo;
    private VciStateCallback driver;


    public DummyVci() {
        // All device fields are fixed constants set once here; getDeviceInfo returns this same
        // object each time.
        deviceInfo = new DeviceInfo();
        deviceInfo.deviceName = "Dummy-VCI";
        deviceInfo.connectionType = DeviceInfo.ConnectionType.BLUETOOTH;
        deviceInfo.batteryVoltage = 13.14;
        deviceInfo.firmwareVersion = "42";
        deviceInfo.adapterId = 1;
        deviceInfo.cableId = 5;
        deviceInfo.deviceSerialNumber = "ABC123";
        deviceInfo.uboxId = 2;
        Properties props = new Properties();
        props.put("key_1", "value_1");
        props.put("key_2", "value_2");
        deviceInfo.properties = props;
    }

    @Override
    public void connect() throws InterruptedException {
        // delay a bit, then connect
        Thread.sleep(20);
        driver.onStateChange(VciState.PDU_MODST_READY);
    }

    @Override
    public VciState setVciStateDriver(VciStateCallback cb) {
        this.driver = cb;
        // Reports the idle state at registration; connect later moves it to ready.
        return VciState.PDU_MODST_AVAIL;

    }

    @Override
    public void disconnect() {
        // yield, then disconnect
        Thread.yield();
        // Returns the callback to the same available state that setVciStateDriver reported.
        driver.onStateChange(VciState.PDU_MODST_AVAIL);
    }

    @Override
    public void close() {

    }

    @Override
    public CllChannel createCll(FlagBase flags, List slots, PropertyBag props) {

        // channel answering fixed OBD requests with canned responses
        DummyCll channel = new DummyCll((byte) 0);
        HexIntValue v = new HexIntValue(2024);
        // Each answer maps a request string to a canned response, and all of them share the same
        // HexIntValue.
        channel.addAnswer(v, "09 00", "49 00 FF 00 00 00");
        channel.addAnswer(v, "09 02", "49 02 01 31 32 33 34 35 36 37 38 39 30 31 32 33 34 35 36 37" );
        channel.addAnswer(v, "09 08", "49 08 02 04 00 02 01");
        channel.addAnswer(v, "09 0B", "49 0B 03 08 00 03 02 00 00");

        channel.addAnswer(v, "01 00", "41 00 80 18 00 00");
        channel.addAnswer(v, "01 01", "41 01 84 33 FF 63");
        channel.addAnswer(v, "01 0C", "41 0C 00 00 00 00");
        channel.addAnswer(v, "01 0D", "41 0D 60");
        // DTCs
        channel.addAnswer(v, "03", "43 03 04 4A");
        channel.addAnswer(v, "07", "47 03 04 5C");
        channel.addAnswer(v, "0A", "4A 03 04 8B");

        // A new channel with its own answers is built on every call, and removeCll does nothing
        // with it.
        return channel;
    }

    @Override
    public void removeCll(CllChannel cll) {

    }

    @Override
    public Obd2ProtocolScanner createObd2ProtocolScanner(ScannerHost config) {
        return new Obd2Scanner(this);
    }

    @Override
    public DeviceInfo getDeviceInfo() {

        return this.deviceInfo;
    }

    @Override
    public SensorSource getSensors() {

        return new DummySensorSource();
    }




}
