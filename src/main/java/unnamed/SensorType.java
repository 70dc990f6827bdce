package unnamed;

import java.util.UUID;

/**
 * The sensors of the Leopard VCI, each with the name it is requested by ("/vci/sensor/<name>")
 * and a fixed UUID.
 */
public enum SensorType {
    BATTERY_VOLTAGE("ubat"),
    INTERNAL_TEMPERATURE("temperature"),
    ACCELERATION("acceleration"),
    STATUS_TERMINAL_15("terminal15");

    private final String sensorName;
    private final UUID uuid;

    SensorType(String sensorName) {
        this.sensorName = sensorName;
        this.uuid = UUID.nameUUIDFromBytes(("vci.sensor." + sensorName).getBytes());
    }

    public String getSensorName() {
        return sensorName;
    }

    public UUID getUuid() {
        return uuid;
    }
}
