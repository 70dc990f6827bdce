/*
 * Contract for a UUID-identified, named sensor with optional bounds and current readings.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.UUID;

public interface SensorInfo {
	UUID getUuid();

	String getName();

	List readValues() throws VciException;

	Long getMinValue();

	Long getMaxValue();
}
