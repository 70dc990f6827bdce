/*
 * Supplies the sensors a caller can read.
 */
package unnamed;

import java.util.List;

public interface SensorSource {
	public List getSensors();
}
