package unnamed;

import java.util.UUID;

/**
 * Base of the VCI's sensor readers: the sensor's name and UUID come from its type. No text keys
 * for a description or a unit are known, so both are null.
 */
public abstract class AbstractSensor implements SensorInfo {

	private final SensorType type;

	protected AbstractSensor(SensorType type) {
		this.type = type;
	}

	@Override
	public final UUID getUuid() {
		return type.getUuid();
	}

	@Override
	public final String getName() {
		return type.getSensorName();
	}

	@Override
	public Long getMinValue() {
		return null;
	}

	@Override
	public Long getMaxValue() {
		return null;
	}
}
