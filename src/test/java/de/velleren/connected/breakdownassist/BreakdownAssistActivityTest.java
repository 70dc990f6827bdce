package de.velleren.connected.breakdownassist;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import de.velleren.connected.R;
import de.velleren.connected.accident.AccidentStepHost;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Breakdown assistance: the car's position on the map, then the hotline after confirming. */
@RunWith(RobolectricTestRunner.class)
public class BreakdownAssistActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "jana@example.com", "Jana");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9092);
        fix.setLongitude(116.3974);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        AccidentStepHost.installDialer(app.getPackageManager());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsThePositionAndCallsTheHotline() {
        final BreakdownAssistActivity activity = Robolectric.buildActivity(BreakdownAssistActivity.class).setup().get();
        assertTrue(eventually(() -> activity.carLocationView.getText().length() > 0));

        activity.findViewById(R.id.breakdown_assist_car_call_button).performClick();
        idle();
        CustomDialogFragment confirm = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallTag");
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:" + activity.getString(R.string.breakdown_assist_phone_number)), call.getData());
    }
}
