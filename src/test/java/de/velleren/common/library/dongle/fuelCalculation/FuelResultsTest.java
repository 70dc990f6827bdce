/*
 * Saves consumption values for the car through FuelInformationProvider, then has setFuelResults
 * compute the results for one trip and reads them from the results stream. The expected numbers
 * follow from the saved values and the trip distances set by trip().
 */
package de.velleren.common.library.dongle.fuelCalculation;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.connected.ConnectedApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fuel figures of a trip (FuelInformationProvider.setFuelResults, as the live dashboard reads them). */
@RunWith(RobolectricTestRunner.class)
public class FuelResultsTest {

    /** Its own latest l/100 km times its distance; without one, the car's last value; the 30-day average leaves older trips out. */
    @Test
    public void tripFuelComesFromItsOwnConsumptionElseTheCarsLast() {
        TripDataProvider trips = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().providersContainer().getTripDataProvider();
        FuelInformationProvider fuel = FuelInformationProvider.getInstance();
        // Seconds, not milliseconds, since the consumption timestamps are set in seconds.
        long now = System.currentTimeMillis() / 1000;
        Trip driven = trip(250);
        Trip notMeasured = trip(100);
        // The 9.0 saved 40 days ago falls outside the 30-day average, while 4.0 a minute ago and
        // 6.0 now fall inside; 6.0 is saved under the driven trip's UUID.
        await(fuel.saveFuelConsumption(consumption(now - TimeUnit.DAYS.toSeconds(40), 9.0), "car", "an older trip"));
        await(fuel.saveFuelConsumption(consumption(now - 60, 4.0), "car", "a recent trip"));
        await(fuel.saveFuelConsumption(consumption(now, 6.0), "car", driven.getUserTripUUID()));

        fuel.getFuelResults();
        fuel.setFuelResults(trips, driven, "car");
        FuelResults results = await(fuel.getFuelResults().first());
        assertEquals(6.0, results.getAvg(), 1e-9);
        // The total is the trip's own 6.0 l/100 km over 250 km: 6.0 × 250 / 100 = 15.0 l, and the
        // 30-day average is (4.0 + 6.0) / 2 = 5.0.
        assertEquals(15.0, results.getTotal(), 1e-9);
        assertEquals(5.0, results.getAvgForLast30Days(), 1e-9);

        // No value is saved under this trip's UUID, so the average falls back to the car's latest
        // value 6.0 and no total is computed.
        fuel.setFuelResults(trips, notMeasured, "car");
        results = await(fuel.getFuelResults().first());
        assertEquals(6.0, results.getAvg(), 1e-9);
        assertNull(results.getTotal());
    }

    static Trip trip(double km) {
        Trip trip = new Trip("car");
        trip.setDistance(new DistanceValue(km, DistanceValue.Unit.KILOMETER));
        return trip;
    }

    /**
     * Value in l/100 km with a timestamp in seconds.
     */
    static FuelConsumptionData consumption(long seconds, double litresPer100Km) {
        FuelConsumptionData data = new FuelConsumptionData();
        data.setTimestamp(seconds);
        data.setValue(litresPer100Km);
        return data;
    }
}
