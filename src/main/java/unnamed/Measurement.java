package unnamed;

/**
 * A measurement channel of a VCI (an oscilloscope-like input). The dongles served here have none,
 * so {@link AbstractVci#getMeasurement()} gives null.
 */
public interface Measurement {
}
