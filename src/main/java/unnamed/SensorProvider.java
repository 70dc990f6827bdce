/*
 * Builds the sensor list once for one connection. Temperature and acceleration are always added;
 * battery voltage and terminal status are added only when the packed firmware number is at least
 * (4<<16)+(5<<8)+2 = 263426.
 */
package unnamed;

import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

public class SensorProvider implements SensorSource {
	private List sensors;

	public SensorProvider(VciConnection connection, int firmware) {
		sensors = new ArrayList<>();
		sensors.add(new InternalTemperatureReader(connection));
		sensors.add(new AccelerationReader(connection));
		if (firmware >= (4 << 16) + (5 << 8) + 2) {
			// version 4.5.2 or later
			sensors.add(new BatteryVoltageReader(connection));
			sensors.add(new StatusTerminalReader(connection));
		}
	}

	@Override
	public final List getSensors() {
		return sensors;
	}

}
