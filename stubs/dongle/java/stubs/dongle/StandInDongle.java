// A plain stand-in device for the OBD2 Bluetooth dongle and the car behind it, which can't be had
// here.
//
// Where it plugs in: it is the driver connection (com.bosch.pdu.driver.VciDriverConnection) under
// the project's own com.bosch.pdu.vci.leopard.LeopardVci, in place of the Bluetooth link. The
// project's VciImpl, LeopardVci, VciConnection and its reader thread, and the engine's protocol
// handlers (ObdProtocol: bus detection, ISO-TP reassembly) all run on it unchanged. It is built by
// StandInVciFactory, which the engine loads by class name from the preference
// "vcifactoryclassname" (DiaxController.setVciFactoryClass), the engine's own plug-in point.
// The library's VciFactory, DongleMgr and the secured Bluetooth connection stay as they are: the
// stand-in has no plant-signed certificate, so the secured handshake would refuse it.
//
// What it speaks: the dongle's text protocol, ASCII lines ending in CR, each
// "[<checksum> ]<channel> <TYPE> <hex...>":
//   W1 DBG <code>        info query, answered "W1 DBG <code> <values>" (hardware id 01 00,
//                        software id 04 08 00, status, MAC, production number, name, voltage,
//                        temperature, acceleration, terminal 15);
//   W1 SEC               keep-alive, answered "W1 ACK 0";
//   C1 OPN / CFG / CLS   channel open, parameter (baud rate, CAN id format, ids), close: ACK 0;
//   C1 REQ <len> <bytes> OBD2 request, answered "C1 ACK 0" then, when the channel is set to the
//                        car's bus (500 kbit/s, 11-bit OBD, functional id 0x7DF), the car's
//                        answer as ISO-TP frames "C1 RSP 7E8 <frame>" (single, or first and
//                        consecutive frames: the dongle does the flow control).
// The car is a StandInCar; its state (VIN, engine on/off, speed, engine speed, fuel level,
// odometer, battery voltage, fault codes) is set by a run or a test.
package stubs.dongle;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.driver.VciDriverConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.CanIdFormat;
import unnamed.ConfigParameter;
import unnamed.VciInfoParameter;

public class StandInDongle implements VciDriverConnection {

    private final StandInCar car;
    private final String mac = "00 11 22 33 44 55";
    private volatile boolean connected;
    private volatile boolean reachable = true;
    private ToPhone toPhone;
    private FromPhone fromPhone;
    private final Map<Integer, Integer> channelConfig = new HashMap<>();
    private boolean channelOpen;

    public StandInDongle(StandInCar car) {
        this.car = car;
    }

    /** Out of reach, connect fails as a Bluetooth connect would. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    @Override
    public synchronized void connect() throws VciException {
        if (!reachable) {
            throw new VciException("Stand-in dongle not reachable");
        }
        toPhone = new ToPhone();
        fromPhone = new FromPhone();
        channelConfig.clear();
        channelOpen = false;
        connected = true;
    }

    @Override
    public synchronized void disconnect() {
        connected = false;
        if (toPhone != null) {
            toPhone.close();
        }
    }

    @Override
    public InputStream getInputStream() {
        return connected ? toPhone : null;
    }

    @Override
    public OutputStream getOutputStream() {
        return connected ? fromPhone : null;
    }

    /** Handles one line the phone sent. */
    synchronized void handleLine(String line) {
        String[] parts = line.trim().split("\\s+");
        int first = 0;
        // Older firmware puts a checksum in front; the stand-in does not check it.
        if (parts.length > 0 && !isChannel(parts[0])) {
            first = 1;
        }
        if (parts.length < first + 2) {
            return;
        }
        String channel = parts[first].toUpperCase(Locale.US);
        String type = parts[first + 1].toUpperCase(Locale.US);
        int[] args = new int[parts.length - first - 2];
        for (int i = 0; i < args.length; i++) {
            args[i] = (int) Long.parseLong(parts[first + 2 + i], 16);
        }
        if ("DBG".equals(type) && args.length > 0) {
            String value = info(VciInfoParameter.fromCode((byte) args[0]));
            if (value != null) {
                send(String.format("%s DBG %02X %s", channel, args[0], value));
            }
        } else if ("SEC".equals(type)) {
            send(channel + " ACK 0");
        } else if ("OPN".equals(type)) {
            channelOpen = true;
            send(channel + " ACK 0");
        } else if ("CFG".equals(type) && args.length >= 2) {
            channelConfig.put(args[0], args[1]);
            send(channel + " ACK 0");
        } else if ("CLS".equals(type)) {
            channelOpen = false;
            channelConfig.clear();
            send(channel + " ACK 0");
        } else if ("REQ".equals(type) && args.length >= 1) {
            send(channel + " ACK 0");
            int len = Math.min(args[0], args.length - 1);
            int[] request = new int[len];
            System.arraycopy(args, 1, request, 0, len);
            if (onCarBus()) {
                byte[] answer = car.answer(request);
                if (answer != null) {
                    sendFrames(channel, answer);
                }
            }
        } else {
            send(channel + " ACK 1");
        }
    }

    private static boolean isChannel(String token) {
        for (String name : new String[]{"C1", "C2", "C3", "K1", "W1"}) {
            if (name.equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    private boolean onCarBus() {
        Integer baud = channelConfig.get(ConfigParameter.CP_Baudrate.getCode());
        Integer mode = channelConfig.get(ConfigParameter.CP_CanOperationMode.getCode());
        Integer requestId = channelConfig.get(ConfigParameter.CP_CanPhysReqId.getCode());
        return channelOpen && baud != null && baud == StandInCar.BAUDRATE
                && mode != null && CanIdFormat.fromCode(mode) == CanIdFormat.CAN_11BIT_ISO15765_OBD
                && requestId != null && requestId == StandInCar.FUNCTIONAL_ID;
    }

    /** Splits one answer into ISO-TP frames: single frame, or first frame and consecutive frames. */
    private void sendFrames(String channel, byte[] data) {
        String prefix = String.format("%s RSP %X", channel, StandInCar.ECU_ADDRESS);
        if (data.length <= 7) {
            send(prefix + String.format(" %02X", data.length) + hex(data, 0, data.length));
            return;
        }
        send(prefix + String.format(" %02X %02X", 0x10 | (data.length >> 8), data.length & 0xFF) + hex(data, 0, 6));
        int sequence = 1;
        for (int pos = 6; pos < data.length; pos += 7) {
            send(prefix + String.format(" %02X", 0x20 | (sequence & 0x0F)) + hex(data, pos, Math.min(pos + 7, data.length)));
            sequence++;
        }
    }

    private static String hex(byte[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format(" %02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    private String info(VciInfoParameter parameter) {
        if (parameter == null) {
            return null;
        }
        switch (parameter) {
            case HW_ID:
                return "01 00";
            case SW_ID:
                return "04 08 00";
            case SW_STATUS:
                return "03";
            case MAC:
                return mac;
            case PRODUCTION_NUMBER:
                return "SD0000001";
            case DEVICE_NAME:
                return "MomeDongle";
            case VOLTAGE:
                return String.format(Locale.US, "%.1f", car.getVoltage());
            case TEMPERATURE:
                return "31.5";
            case ACCELERATION:
                return "0.0 0.0 9.8";
            case TERMINAL_15:
                return car.isIgnitionOn() ? "1" : "0";
            default:
                return null;
        }
    }

    private void send(String line) {
        ToPhone stream = toPhone;
        if (stream != null) {
            stream.put((line + "\r").getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** What the dongle sends; read by the phone's reader thread. */
    static class ToPhone extends InputStream {
        private static final byte[] END = new byte[0];
        private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
        private byte[] current;
        private int pos;
        private volatile boolean closed;

        void put(byte[] bytes) {
            if (!closed) {
                chunks.add(bytes);
            }
        }

        @Override
        public int read() throws IOException {
            try {
                while (current == null || pos >= current.length) {
                    if (closed && chunks.isEmpty()) {
                        return -1;
                    }
                    current = chunks.take();
                    pos = 0;
                    if (current == END) {
                        return -1;
                    }
                }
            } catch (InterruptedException e) {
                throw new IOException("Interrupted", e);
            }
            return current[pos++] & 0xFF;
        }

        @Override
        public void close() {
            if (!closed) {
                closed = true;
                chunks.add(END);
            }
        }
    }

    /** What the phone writes; each CR ends a line for the dongle. */
    class FromPhone extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public void write(int b) throws IOException {
            if (!connected) {
                throw new IOException("Stand-in dongle disconnected");
            }
            if (b == 0x0D) {
                String text = new String(line.toByteArray(), StandardCharsets.US_ASCII);
                line.reset();
                handleLine(text);
            } else {
                line.write(b);
            }
        }
    }
}
