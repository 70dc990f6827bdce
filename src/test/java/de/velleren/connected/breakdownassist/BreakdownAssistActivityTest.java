/*
 * Opens breakdown assistance with a signed-in user from the rule. Before each test a device
 * position is set and a dialler is installed, so that an ACTION_DIAL intent for a tel: number can
 * resolve. The test waits until the car's location text is filled, then taps the call button. It
 * confirms in the dialog tagged CallTag and checks that the dialled number is the app's hotline
 * string resource.
 */
package de.velleren.connected.breakdownassist;

import android.content.Intent;
import android.net.Uri;

import de.velleren.connected.R;
import de.velleren.connected.accident.AccidentStepHost;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivityTest;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Breakdown assistance: the car's position on the map, then the hotline after confirming. */
@RunWith(RobolectricTestRunner.class)
public class BreakdownAssistActivityTest {

    /**
     * Gives each test a signed-in user on the backend, which the activity needs.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("jana@example.com", "Jana");

    @Before
    public void locatedWithDialler() throws Exception {
        // The position is placed before the activity is built, because the location view is filled
        // from it.
        SearchDealershipActivityTest.placeDevice(39.9092, 116.3974);
        AccidentStepHost.installDialer(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @Test
    public void showsThePositionAndCallsTheHotline() {
        final BreakdownAssistActivity activity = Robolectric.buildActivity(BreakdownAssistActivity.class).setup().get();
        // The location text arrives after setup has returned, so it is checked through eventually
        // until it is non-empty.
        assertTrue(eventually(() -> activity.carLocationView.getText().length() > 0));

        activity.findViewById(R.id.breakdown_assist_car_call_button).performClick();
        // Runs the click's queued work so that the confirmation dialog is in the fragment manager.
        idle();
        CustomDialogFragment confirm = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallTag");
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The expected number is built from the string resource, so the check follows whatever
        // number that resource holds.
        assertEquals(Uri.parse("tel:" + activity.getString(R.string.breakdown_assist_phone_number)), call.getData());
    }
}
