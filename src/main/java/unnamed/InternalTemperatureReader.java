/*
 * Reads the internal temperature as a single Double under the connection lock. It returns null
 * when the reply is missing or not a number, and throws when the connection is down.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

public class InternalTemperatureReader extends AbstractSensor {
	private VciConnection connection;

	public InternalTemperatureReader(VciConnection connection) {
		super(SensorType.INTERNAL_TEMPERATURE);
		this.connection = connection;
	}

	@Override
	public final List readValues() throws VciException {
		String output;
		if (connection.isConnected()) {
			try {
				// Unlock is in finally, so a failed read still releases the lock.
				connection.lock();
				output = connection.readInternalTemperature();
			} catch (VciException e) {
				throw new VciException("Could not read internal temperature", e);
			} finally {
				connection.unlock();
			}
			if (output != null) {
				List<Double> result = null;
				try {
					// Forms such as "41.5" or "4.15e1" parse; anything else lands in the empty
					// catch and gives null.
					Double value = Double.valueOf(output);
					result = new ArrayList<>();
					result.add(value);
				} catch (NumberFormatException e) {
					// sensor does not return a valid dataset
				}
				return result;
			}
			return null;
		}
		throw new VciException("Leopard VCI not connected!");
	}

}
