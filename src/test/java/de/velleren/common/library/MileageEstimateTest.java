/*
 * Checks the estimated due date for a mileage against trips saved through the trip provider. With
 * no recent driving the date is 20 days ahead for 1000 km, and with recent trips it is 10 days. It
 * stays at 20 when the odometer stood still. Trips are built by trip(), and daysUntil turns the
 * returned epoch milliseconds into whole days from now.
 */
package de.velleren.common.library;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;

import de.velleren.common.library.managers.MileageComponent;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The due date of a mileage (MileageProvider.getEstimatedDate, as the reminder screens ask for it). */
@RunWith(RobolectricTestRunner.class)
public class MileageEstimateTest {

    /**
     * Milliseconds in one day (86,400,000), used both to place trips in the past and to turn the
     * estimate back into days.
     */
    static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** Kilometres a day over the last 90 days' trips; with no such trips 50 km a day. */
    @Test
    public void dueDateFollowsTheKilometresDrivenADay() {
        MileageProvider mileages = MileageComponent.Producer.produce(LibraryModule.getInstance()).mileageSystemProvider();
        TripDataProvider trips = LibraryModule.getInstance().getTripDataProvider();
        long now = System.currentTimeMillis();
        // This trip ends 200 days ago, outside the 90 days, so the default 50 km a day applies:
        // 1000 / 50 = 20 days.
        await(trips.saveTrip(trip(now - 200 * DAY, 1000, 2000)));
        assertEquals(20, daysUntil(await(mileages.getEstimatedDate("car", 1000))));

        await(trips.saveTrip(trip(now - 6 * DAY, 9950, 10000)));
        await(trips.saveTrip(trip(now - 4 * DAY, 10150, 10200)));
        await(trips.saveTrip(trip(now - 2 * DAY, 10350, 10400)));
        // 10 days for 1000 km means a rate of 100 km a day from these three recent trips, twice
        // the default.
        assertEquals(10, daysUntil(await(mileages.getEstimatedDate("car", 1000))));
    }

    /** Days whose odometer did not move give no rate either: 50 km a day, not the odometer over the day count. */
    @Test
    public void dueDateKeepsTheDefaultRateWhenTheMileageDidNotChange() {
        MileageProvider mileages = MileageComponent.Producer.produce(LibraryModule.getInstance()).mileageSystemProvider();
        TripDataProvider trips = LibraryModule.getInstance().getTripDataProvider();
        long now = System.currentTimeMillis();
        await(trips.saveTrip(trip(now - 4 * DAY, 9950, 10000)));
        // Both readings of this trip are 10000 km, the same as the earlier trip's end, so the
        // odometer does not rise.
        await(trips.saveTrip(trip(now - 2 * DAY, 10000, 10000)));
        assertEquals(20, daysUntil(await(mileages.getEstimatedDate("car", 1000))));
    }

    /**
     * Builds a trip already marked calculated, starting one hour (3,600,000 ms) before end, with
     * both odometer readings in kilometres.
     */
    static Trip trip(long end, double startKm, double endKm) {
        Trip trip = new Trip("car");
        trip.setCalculated(true);
        trip.getStartAddress().setTimestamp(new Timestamp(end - 3600000));
        trip.getStartAddress().setMileage(startKm, Odometer.Unit.KILOMETER);
        trip.getEndAddress().setTimestamp(new Timestamp(end));
        trip.getEndAddress().setMileage(endKm, Odometer.Unit.KILOMETER);
        return trip;
    }

    static long daysUntil(long date) {
        // Rounds to the nearest whole day, so the milliseconds that pass while the test runs do
        // not shift the count.
        return Math.round((date - System.currentTimeMillis()) / (double) DAY);
    }
}
