/*
 * Card for a run of error-free health checks. It holds the checks, the shared command subject and
 * an expanded flag. getDaysWithoutRepair turns the earliest and latest check times into a count of
 * local calendar days.
 */
package de.velleren.connected.mycar.overview.elements;

import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.connected.mycar.overview.CarHealthTypes;
import de.velleren.connected.mycar.overview.commands.ActivityCommand;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.subjects.Subject;

/**
 * A group of health checks without errors: "N days without error" with an expandable calendar.
 */
public class NoErrorsElement extends StatusElement {

    private final List<VehicleHealthCheck> healthChecks;
    private final Subject<ActivityCommand, ActivityCommand> eventStream;
    /**
     * Starts false (collapsed); only changeOpenState flips it, so the state lives in the element
     * and survives view recycling.
     */
    private boolean open;

    public NoErrorsElement(List<VehicleHealthCheck> healthChecks, long timestamp,
                           Subject<ActivityCommand, ActivityCommand> eventStream) {
        super(CarHealthTypes.DAYS_WITHOUT_ERROR, timestamp);
        this.healthChecks = healthChecks;
        this.eventStream = eventStream;
    }

    public List<VehicleHealthCheck> getHealthChecks() {
        return healthChecks;
    }

    public Subject<ActivityCommand, ActivityCommand> getEventStream() {
        return eventStream;
    }

    public boolean isOpen() {
        return open;
    }

    public void changeOpenState() {
        open = !open;
    }

    /**
     * Days from the oldest to the newest check of the group, both counted.
     */
    public int getDaysWithoutRepair() {
        // A null or empty list counts as zero days.
        if (healthChecks == null || healthChecks.isEmpty()) {
            return 0;
        }
        long newest = Long.MIN_VALUE;
        long oldest = Long.MAX_VALUE;
        for (VehicleHealthCheck check : healthChecks) {
            newest = Math.max(newest, check.getTimestampMs());
            oldest = Math.min(oldest, check.getTimestampMs());
        }
        // Each instant gets the zone offset valid at that moment, so daylight saving is handled
        // before whole days are taken. For example, local checks at 23:00 one day and 01:00 the
        // next give day numbers that differ by one, so the result is 2. A single check gives 1.
        TimeZone zone = TimeZone.getDefault();
        return (int) (TimeUnit.MILLISECONDS.toDays(newest + zone.getOffset(newest))
                - TimeUnit.MILLISECONDS.toDays(oldest + zone.getOffset(oldest))) + 1;
    }
}
