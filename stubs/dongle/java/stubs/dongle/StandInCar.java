// Part of the plain stand-in device for the OBD2 Bluetooth dongle and the car behind it (see
// StandInDongle). This class is the car: one engine control unit on a 500 kbit/s, 11-bit CAN bus
// (functional requests on 0x7DF, answers from 0x7E8) that answers OBD2 services from its own
// state, which a run or a test sets:
//   mode 01 live data: supported-PID maps (00/20/40/60/80/A0), 01 MIL and fault-code count,
//     05 coolant temperature, 0B intake manifold pressure, 0C engine speed, 0D vehicle speed,
//     0F intake air temperature, 21 distance with MIL on, 2F fuel level, 31 distance since codes
//     cleared, 42 control module voltage, A6 odometer;
//   mode 03/07/0A stored, pending and permanent fault codes; mode 04 clear (stored and pending,
//     MIL off, distance since clear back to 0);
//   mode 09 vehicle information: 00 supported info types, 02 VIN.
// With the ignition off the unit sleeps and answers nothing; with the engine off it answers with
// engine speed and vehicle speed 0 and the outside air's pressure in the intake manifold. A car
// that lacks the odometer (setOdometerReported(false)) neither lists PID A6 as supported nor
// answers it.
package stubs.dongle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInCar {

    /** CAN id the engine control unit answers from. */
    public static final int ECU_ADDRESS = 0x7E8;
    /** Functional request id of OBD2 on 11-bit CAN. */
    public static final int FUNCTIONAL_ID = 0x7DF;
    /** Bus speed of the car. */
    public static final int BAUDRATE = 500000;

    private static final int[] LIVE_PIDS = {0x01, 0x05, 0x0B, 0x0C, 0x0D, 0x0F, 0x21, 0x2F, 0x31, 0x42, 0xA6};
    /** Pressure of the outside air, in the intake manifold while the engine stands. */
    private static final int AMBIENT_PRESSURE = 101;    // kPa

    // a model year 2015 car, known to the backend stand-in's vehicle catalogue
    private String vin = "WVWZZZAUZFW000001";
    private boolean ignitionOn = true;
    private boolean engineOn = true;
    private int engineSpeed = 820;          // 1/min
    private int speed = 0;                  // km/h
    private int coolantTemperature = 88;    // degree C
    private int manifoldPressure = 45;      // kPa, the engine running
    private int intakeTemperature = 30;     // degree C
    private double fuelLevel = 62.0;        // percent
    private double odometer = 48211.0;      // km
    private boolean odometerReported = true;
    private double voltage = 14.1;          // V
    private int distanceSinceClear = 1520;  // km
    private int distanceWithMil = 0;        // km
    private final List<String> storedCodes = new ArrayList<>();
    private final List<String> pendingCodes = new ArrayList<>();
    private final List<String> permanentCodes = new ArrayList<>();

    public synchronized String getVin() {
        return vin;
    }

    public synchronized void setVin(String vin) {
        this.vin = vin;
    }

    public synchronized boolean isIgnitionOn() {
        return ignitionOn;
    }

    public synchronized void setIgnitionOn(boolean ignitionOn) {
        this.ignitionOn = ignitionOn;
        if (!ignitionOn) {
            engineOn = false;
        }
    }

    public synchronized boolean isEngineOn() {
        return engineOn;
    }

    /** Starting the engine turns the ignition on; stopping it leaves the ignition on. */
    public synchronized void setEngineOn(boolean engineOn) {
        this.engineOn = engineOn;
        if (engineOn) {
            ignitionOn = true;
        }
    }

    public synchronized void setEngineSpeed(int engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    public synchronized void setSpeed(int speed) {
        this.speed = speed;
    }

    public synchronized void setFuelLevel(double fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public synchronized void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public synchronized void setOdometerReported(boolean odometerReported) {
        this.odometerReported = odometerReported;
    }

    public synchronized double getVoltage() {
        return voltage;
    }

    public synchronized void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    /** Stores a fault code such as "P0301" (MIL on). */
    public synchronized void addStoredCode(String code) {
        storedCodes.add(code);
        if (!permanentCodes.contains(code)) {
            permanentCodes.add(code);
        }
    }

    public synchronized List<String> getStoredCodes() {
        return new ArrayList<>(storedCodes);
    }

    /**
     * Answers one OBD2 request (service byte, then its parameters) as the engine control unit, or
     * returns null when the unit stays silent.
     */
    public synchronized byte[] answer(int[] request) {
        if (!ignitionOn || request.length == 0) {
            return null;
        }
        int service = request[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(service + 0x40);
        switch (service) {
            case 0x01:
                // Up to six PIDs in one request; the answer lists the supported ones in turn.
                for (int i = 1; i < request.length; i++) {
                    byte[] data = pidData(request[i]);
                    if (data != null) {
                        out.write(request[i]);
                        out.write(data, 0, data.length);
                    }
                }
                return out.size() > 1 ? out.toByteArray() : null;
            case 0x03:
                return codeList(out, storedCodes);
            case 0x07:
                return codeList(out, pendingCodes);
            case 0x0A:
                return codeList(out, permanentCodes);
            case 0x04:
                storedCodes.clear();
                pendingCodes.clear();
                distanceSinceClear = 0;
                distanceWithMil = 0;
                return out.toByteArray();
            case 0x09:
                if (request.length < 2) {
                    return negative(service, 0x13);
                }
                out.write(request[1]);
                if (request[1] == 0x00) {
                    // Info types 01-20: 02 (VIN)
                    byte[] map = bitmap(0x00, new int[]{0x02});
                    out.write(map, 0, map.length);
                    return out.toByteArray();
                } else if (request[1] == 0x02) {
                    out.write(1);
                    byte[] text = vin.getBytes(StandardCharsets.ISO_8859_1);
                    out.write(text, 0, text.length);
                    return out.toByteArray();
                }
                return null;
            default:
                return negative(service, 0x11);
        }
    }

    private static byte[] negative(int service, int code) {
        return new byte[]{0x7F, (byte) service, (byte) code};
    }

    private static byte[] codeList(ByteArrayOutputStream out, List<String> codes) {
        out.write(codes.size());
        for (String code : codes) {
            int value = encodeCode(code);
            out.write(value >> 8);
            out.write(value & 0xFF);
        }
        return out.toByteArray();
    }

    /** "P0301" gives 0x0301, "C0035" 0x4035, "B1234" 0x9234, "U0100" 0xC100. */
    static int encodeCode(String code) {
        int system = "PCBU".indexOf(Character.toUpperCase(code.charAt(0)));
        return (system << 14) | Integer.parseInt(code.substring(1), 16);
    }

    /** Four bytes telling which of the 32 PIDs after base are supported. */
    private static byte[] bitmap(int base, int[] pids) {
        long bits = 0;
        for (int pid : pids) {
            if (pid > base && pid <= base + 0x20) {
                bits |= 1L << (32 - (pid - base));
            }
        }
        return new byte[]{(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
    }

    private byte[] pidData(int pid) {
        if ((pid & 0x1F) == 0 && pid <= 0xA0) {
            List<Integer> listed = new ArrayList<>();
            for (int p : LIVE_PIDS) {
                if (p != 0xA6 || odometerReported) {
                    listed.add(p);
                }
            }
            // Each map also tells whether the next map is supported.
            for (int next = 0x20; next <= 0xA0; next += 0x20) {
                listed.add(next);
            }
            int[] all = new int[listed.size()];
            for (int i = 0; i < all.length; i++) {
                all[i] = listed.get(i);
            }
            return bitmap(pid, all);
        }
        int rpm = engineOn ? engineSpeed : 0;
        int kmh = engineOn ? speed : 0;
        switch (pid) {
            case 0x01:
                // MIL bit and stored-code count, then the monitor bytes (none ready to report)
                return new byte[]{(byte) ((storedCodes.isEmpty() ? 0 : 0x80) | storedCodes.size()), 0, 0, 0};
            case 0x05:
                return new byte[]{(byte) (coolantTemperature + 40)};
            case 0x0B:
                return new byte[]{(byte) (engineOn ? manifoldPressure : AMBIENT_PRESSURE)};
            case 0x0C:
                return twoBytes(rpm * 4);
            case 0x0D:
                return new byte[]{(byte) kmh};
            case 0x0F:
                return new byte[]{(byte) (intakeTemperature + 40)};
            case 0x21:
                return twoBytes(distanceWithMil);
            case 0x2F:
                return new byte[]{(byte) Math.round(fuelLevel * 255 / 100)};
            case 0x31:
                return twoBytes(distanceSinceClear);
            case 0x42:
                return twoBytes((int) Math.round(voltage * 1000));
            case 0xA6:
                if (!odometerReported) {
                    return null;
                }
                long tenths = Math.round(odometer * 10);
                return new byte[]{(byte) (tenths >> 24), (byte) (tenths >> 16), (byte) (tenths >> 8), (byte) tenths};
            default:
                return null;
        }
    }

    private static byte[] twoBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
