/*
 * Drives EngineManager, ContinueTripResolver and the trip states directly. Engine speed answers
 * are fed into DiaxReader as the data service would hand them over, and trips are saved straight
 * into the trip provider. A stop state is put into a ManageTripBaseState. Engine state is read
 * back as the first value of EngineManager's cached stream.
 */
package de.velleren.common.library.dongle;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.json.JSONObject;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.diaxreader.DiaxReader;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.dongle.tripstate.IManageTripInsideState;
import de.velleren.common.library.dongle.tripstate.ManageTripBaseState;
import de.velleren.common.library.dongle.tripstate.TripIsStopState;
import de.velleren.common.library.dongle.tripstate.TripNotSetUpState;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Trip;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.functions.Action1;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the trip states rest on: engine on and off, the continue window, a stop state closed while it starts. */
@RunWith(RobolectricTestRunner.class)
public class TripStateRulesTest {

    @Test
    public void engineIsOnAbove350AndOffAfterThreeMissingReadings() throws Exception {
        EngineManager engine = EngineManager.getInstance();
        // 350 rpm is not yet on and 351 is, so the threshold is strictly above 350.
        rpm(350);
        assertFalse(isOn(engine));
        rpm(351);
        assertTrue(isOn(engine));
        // a car that answers with engine speed 0 is not taken as off, only a silent one
        rpm(0);
        // After an answer of 0 rpm, two missing readings in a row still leave the engine on and
        // the third turns it off.
        DiaxReader.getInstance().missing(DiaxURI.ENGINE_SPEED);
        DiaxReader.getInstance().missing(DiaxURI.ENGINE_SPEED);
        assertTrue(isOn(engine));
        DiaxReader.getInstance().missing(DiaxURI.ENGINE_SPEED);
        assertFalse(isOn(engine));
    }

    @Test
    public void lastTripCanBeContinuedForTwoHoursAfterItsEnd() {
        TripDataProvider trips = new TripDataProvider(VellerenLibrary.getInstance());
        ContinueTripResolver resolver = new ContinueTripResolver(trips);
        // With no saved trip for the vehicle there is nothing to continue.
        assertFalse(resolver.canContinueLastTrip("v-1"));
        long now = System.currentTimeMillis();
        await(trips.saveTrip(trip("v-1", now - TimeUnit.HOURS.toMillis(5), now - TimeUnit.HOURS.toMillis(4))));
        // This later trip ended 119 minutes ago, inside two hours, so v-1 can continue although
        // its earlier trip ended four hours ago.
        await(trips.saveTrip(trip("v-1", now - TimeUnit.MINUTES.toMillis(150), now - TimeUnit.MINUTES.toMillis(119))));
        assertTrue(resolver.canContinueLastTrip("v-1"));
        // Ended 121 minutes ago, just past two hours, and a separate vehicle id keeps v-1's trips
        // out of this check.
        await(trips.saveTrip(trip("v-2", now - TimeUnit.MINUTES.toMillis(150), now - TimeUnit.MINUTES.toMillis(121))));
        assertFalse(resolver.canContinueLastTrip("v-2"));
    }

    @Test
    public void stopStateClosedWhileItStartsStaysClosed() throws Exception {
        // Holds the current inner trip state, which the listener below and the assertions read
        // through getiTripInsideState.
        final ManageTripBaseState base = new ManageTripBaseState(RequestLoopManager.getInstance());
        // while the stop state reports the engine off, another state takes over (as a start
        // state's own engine listener does when the engine flaps)
        EngineManager.getInstance().getCachedEngineState().subscribe(new Action1<EngineState>() {
            @Override
            public void call(EngineState state) {
                // Only replaces a stop state, so once the TripNotSetUpState is in place further
                // engine-off values leave it alone.
                if (!state.isEngineOn() && base.getiTripInsideState() instanceof TripIsStopState) {
                    new TripNotSetUpState().init(base);
                }
            }
        });
        // The assertion below expects the listener to have replaced this stop state before the
        // constructor returns, that is, during its own start.
        new TripIsStopState(base, "no-trip");
        IManageTripInsideState current = base.getiTripInsideState();
        assertTrue(current instanceof TripNotSetUpState);
        // the closed stop state no longer starts anew when the engine comes on
        EngineManager.getInstance().sendEngineState(new EngineState(true));
        // Same instance: the closed stop state must not react to engine on by installing a new
        // state.
        assertSame(current, base.getiTripInsideState());
    }

    /**
     * Sets only the start and end timestamps, which is all the continue check reads here.
     */
    private static Trip trip(String vehicleId, long start, long end) {
        Trip trip = new Trip(vehicleId);
        trip.getStartAddress().setTimestamp(new Timestamp(start));
        trip.getEndAddress().setTimestamp(new Timestamp(end));
        return trip;
    }

    private static boolean isOn(EngineManager engine) {
        // first() takes the cached engine state's current value, and await blocks until it is
        // there.
        return await(engine.getCachedEngineState().first()).isEngineOn();
    }

    /** An engine speed answer of the engine, as the data service hands it to DongleMgr. */
    private static void rpm(double value) throws Exception {
        final String uri = DiaxURI.ENGINE_SPEED.getUri();
        // The same av shape a dongle answer has: one entry linking to the engine speed URI with
        // its value under numbervalue.
        final JSONObject json = new JSONObject("{\"av\":[{\"link\":\"" + uri + "\",\"uuidlink\":\"/av/0784e538-a061-4a80-a0b7-078f0286686a\",\"value\":{\"numbervalue\":" + value + "}}]}");
        // The IData stub answers getJson and contains only for this URI, and every other getter
        // returns null.
        DiaxReader.getInstance().update(uri, new IData() {
            @Override
            public void reset() {
            }

            @Override
            public boolean contains(String key) {
                return uri.equals(key);
            }

            @Override
            public String getString(String key) {
                return null;
            }

            @Override
            public Integer getInteger(String key) {
                return null;
            }

            @Override
            public Number getNumber(String key) {
                return null;
            }

            @Override
            public JSONObject getJson(String key) {
                return uri.equals(key) ? json : null;
            }
        });
    }
}
