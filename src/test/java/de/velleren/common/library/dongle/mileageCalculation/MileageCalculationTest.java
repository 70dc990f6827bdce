package de.velleren.common.library.dongle.mileageCalculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velleren.common.library.dongle.tripstate.VehicleSpeedAndTimeReading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Trip distance as the trip state computes it: the manager with the strategy of the resolver, fed
 * with one vehicle speed reading per sample.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MileageCalculationTest {

    private MileageCalculationManager manager;

    @Before
    public void setUp() {
        manager = MileageCalculationManager.getInstance();
        manager.resetMileageStrategy();
        manager.setMileageStrategy(new MileageCalculationStrategyResolver().resolve(true));
    }

    private static VehicleSpeedAndTimeReading reading(double kmh, long timestamp) {
        return new VehicleSpeedAndTimeReading(kmh, timestamp);
    }

    @Test
    public void tripDistanceIsIntegratedFromVehicleSpeed() {
        manager.setVehicleMileage(1500);
        manager.setRecordingTime(1000);

        // The first reading is only stored.
        manager.updateDistance(null, 0, reading(36, 2000));
        assertEquals(0, manager.getDistance());

        // The first interval runs from the recording start with the new speed only: 20 m/s * 2 s.
        manager.updateDistance(null, 0, reading(72, 3000));
        assertEquals(40, manager.getDistance());

        // Later intervals use the mean of both speeds: (72 + 36) / 2 km/h = 15 m/s * 1 s.
        manager.updateDistance(null, 0, reading(36, 4000));
        assertEquals(55, manager.getDistance());
        assertEquals(4000, manager.getLastDistCalcTime());

        // The odometer in km is kept in meters.
        assertEquals(1500000, manager.getMileage());
    }

    @Test
    public void readingsCloserThanHalfASecondAreSummedIntoTheNextInterval() {
        manager.setRecordingTime(0);
        manager.updateDistance(null, 0, reading(36, 1000));
        manager.updateDistance(null, 0, reading(36, 2000));
        assertEquals(20, manager.getDistance());

        manager.updateDistance(null, 0, reading(36, 2300));
        assertEquals(20, manager.getDistance());

        // 600 ms since the last counted reading at 10 m/s.
        manager.updateDistance(null, 0, reading(36, 2600));
        assertEquals(26, manager.getDistance());
    }

    @Test
    public void readingsWithoutTimeOrFromThePreviousSegmentAreNotCounted() {
        manager.setRecordingTime(0);
        manager.updateDistance(null, 0, reading(50, 0));
        manager.updateDistance(null, 0, reading(50, 1000));
        assertEquals(0, manager.getDistance());

        // After the segment ends, a reading repeating the last known time keeps blocking, and
        // the next one is only stored.
        manager.addLast();
        manager.updateDistance(null, 0, reading(50, 1000));
        manager.updateDistance(null, 0, reading(50, 2000));
        assertEquals(0, manager.getDistance());
    }

    @Test
    public void switchedStrategyTakesOverMileageAndDistance() {
        manager.setVehicleMileage(200);
        manager.setRecordingTime(0);
        manager.updateDistance(null, 0, reading(36, 1000));
        manager.updateDistance(null, 0, reading(36, 3000));

        MileageCalculation old = manager.getMileageCalculationStrategy();
        manager.resetMileageStrategy();
        manager.setMileageStrategy(new MileageCalculationStrategyResolver().resolve(false));
        manager.getMileageCalculationStrategy().copy(old);

        assertEquals(30, manager.getDistance());
        assertEquals(200000, manager.getMileage());
    }

    @Test
    public void unresolvedManagerAnswersNeutralValues() {
        manager.resetMileageStrategy();

        assertFalse(manager.isMileageStrategyResolved());
        assertFalse(manager.isAvailable());
        manager.updateDistance(null, 0, reading(100, 5000));
        assertEquals(0, manager.getDistance());
        assertEquals(0, manager.getMileage());
        assertEquals(-1, manager.getLastDistCalcTime());

        manager.setMileageStrategy(new MileageCalculationStrategyResolver().resolve(true));
        assertTrue(manager.isAvailable());
    }
}
