/*
 * Reads the supply voltage as a single Double. The static readVoltage does the locked read and the
 * parsing, and readValues wraps its result in a one-element list after checking that the
 * connection is up.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

public class BatteryVoltageReader extends AbstractSensor {

	private VciConnection connection;

	public BatteryVoltageReader(VciConnection connection) {
		super(SensorType.BATTERY_VOLTAGE);
		this.connection = connection;
	}

	/**
	 * Static so a caller holding only a connection can read the voltage. A null connection throws,
	 * a missing or unparsable reply gives null, and unlock runs in finally on every path.
	 */
	static public Double readVoltage(VciConnection connection) throws VciException {
		String output;
		Double result = null;
		if (null == connection) {
			throw new VciException("Leopard VCI not connected!");
		}

		try {
			connection.lock();
			output = connection.readVoltage();
			if (output != null) {
				result = Double.valueOf(output);
			}
		} catch (VciException e) {
			throw new VciException("Could not read supply voltage", e);
		} catch (NumberFormatException e) {
			// sensor does not return a valid dataset
		} finally {
			connection.unlock();
		}
		return result;
	}

	@Override
	public final List readValues() throws VciException {
		List<Double> result = null;
		if (connection.isConnected()) {
			Double value = readVoltage(connection);
			// A null voltage yields a null list, not an empty one.
			if (value != null) {
				result = new ArrayList<>();
				result.add(value);
			}
		} else {
			throw new VciException("Leopard VCI not connected!");
		}
		return result;
	}
}
