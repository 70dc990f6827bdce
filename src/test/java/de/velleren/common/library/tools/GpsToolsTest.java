package de.velleren.common.library.tools;

import android.app.Application;

import de.velleren.common.library.model.trip.TripSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The demo route of the trip map, read from the bundled CSV asset: one sample per line, distance
 * summed from the start, speed from the step between two samples.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsToolsTest {

    @Test
    public void readsTheBundledRouteWithDistanceAndSpeed() {
        ArrayList<TripSample> points = GpsTools.readTripPointsFromAssets(
                RuntimeEnvironment.getApplication().getAssets(), "trip31.csv", "trip-31");

        assertEquals(60, points.size());
        assertEquals(0, points.get(0).getGps().getDistance(), 0);
        assertEquals(5000, points.get(1).getTimestamp().getMiliseconds() - points.get(0).getTimestamp().getMiliseconds());
        double stepMeters = GpsTools.distInMeters(points.get(0).getGps().getLatLng(), points.get(1).getGps().getLatLng());
        assertEquals(stepMeters / 5.0, points.get(1).getGps().getSpeed(), 1e-6);
        for (int i = 1; i < points.size(); i++) {
            assertTrue(points.get(i).getGps().getDistance() > points.get(i - 1).getGps().getDistance());
        }
    }
}
