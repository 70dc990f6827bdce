/*
 * Reads the terminal 15 status as a single Integer under the connection lock. A missing or
 * non-integer reply gives null, and a down connection throws.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;

public class StatusTerminalReader extends AbstractSensor {
	private VciConnection connection;

	public StatusTerminalReader(VciConnection connection) {
		super(SensorType.STATUS_TERMINAL_15);
		this.connection = connection;
	}

	@Override
	public final List readValues() throws VciException {
		String output;
		if (connection.isConnected()) {
			try {
				// Unlock is in finally, so a failed read still releases the lock.
				connection.lock();
				output = connection.readStatusTerminal15();
			} catch (VciException e) {
				throw new VciException("Could not read status terminal 15", e);
			} finally {
				connection.unlock();
			}
			if (output != null) {
				List<Integer> result = null;
				try {
					// Only whole numbers parse: "1" gives [1], while "1.0" or " 1" fall into the
					// catch and give null.
					Integer value = Integer.valueOf(output);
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
