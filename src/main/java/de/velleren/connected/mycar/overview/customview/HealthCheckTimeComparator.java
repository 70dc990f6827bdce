/*
 * Orders health checks by timestamp, oldest first.
 */
package de.velleren.connected.mycar.overview.customview;

import de.velleren.common.library.model.cars.VehicleHealthCheck;

import java.util.Comparator;

final class HealthCheckTimeComparator implements Comparator<VehicleHealthCheck> {

    @Override
    public final int compare(VehicleHealthCheck lhs, VehicleHealthCheck rhs) {
        // Comparing the long timestamps, rather than subtracting them, avoids overflow and a
        // narrowing cast to int.
        return (lhs.getTimestampMs() < rhs.getTimestampMs()) ? -1 : (lhs.getTimestampMs() > rhs.getTimestampMs()) ? 1 : 0;
    }

}
