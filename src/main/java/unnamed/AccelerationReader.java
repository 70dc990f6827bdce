/*
 * Reads the three-axis acceleration sensor over the shared connection and turns its
 * space-separated reply into a list of three Doubles. It holds the connection lock only for the
 * raw read, returns null when the reply is missing or malformed, and throws when the connection is
 * down.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

public class AccelerationReader extends AbstractSensor {
	private VciConnection connection;

	public AccelerationReader(VciConnection connection) {
		super(SensorType.ACCELERATION);
		this.connection = connection;
	}

	@Override
	public final List readValues() throws VciException {
		String output;
		if (connection.isConnected()) {
			try {
				// Unlock sits in finally, so a failed read still releases the lock before the
				// failure is rethrown with its cause.
				connection.lock();
				output = connection.readAcceleration();
			} catch (VciException e) {
				throw new VciException("Could not read acceleration sensor", e);
			} finally {
				connection.unlock();
			}
			if (output != null) {
				String[] data = output.split(" ");
				// Exactly three tokens are needed: "0.1 -9.8 0.0" gives [0.1, -9.8, 0.0], while
				// two or four tokens return null.
				if (3 == data.length) {
					List<Double> result = null;
					try {
						Double x = Double.valueOf(data[0]);
						Double y = Double.valueOf(data[1]);
						Double z = Double.valueOf(data[2]);
						result = new ArrayList<>();
						result.add(x);
						result.add(y);
						result.add(z);
					} catch (NumberFormatException e) {
						// sensor does not return a valid dataset
					}
					return result;
				}
			}
			return null;
		}
		throw new VciException("Leopard VCI not connected!");
	}
}
