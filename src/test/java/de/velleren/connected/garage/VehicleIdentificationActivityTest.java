/*
 * Works through VehicleIdentificationActivity by tapping one row per page, found by its exact text
 * once the backend's data has loaded, and then reads the result intent. pick polls row until the
 * row exists, and answer chains picks for other tests and returns the confirmed result. The test
 * checks that brand, model and fuel come back as picked, that the capacity passed in is returned
 * unchanged, and that SelectRbkey comes back as OBD.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Re-identifying a vehicle step by step from the backend's catalogue gives its key and choices back. */
@RunWith(RobolectricTestRunner.class)
public class VehicleIdentificationActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("ida@example.com", "Ida");

    /** Taps the row with the given text on the current page once the page has loaded it. */
    static void pick(final VehicleIdentificationActivity activity, final String text) {
        // Rows load from the backend, so the row is polled; the text is the failure message, which
        // names the row that never appeared.
        assertTrue(text, eventually(() -> row(activity, text) != null));
        // Looked up again because the polled lambda only answers whether the row exists.
        row(activity, text).performClick();
    }

    /** The identification screen that toIdentification opens, the given choices picked and confirmed: its answer. */
    public static Intent answer(Intent toIdentification, String... choices) {
        // Built from the caller's intent, so any choices in its extras apply from the start.
        VehicleIdentificationActivity identification = Robolectric.buildActivity(VehicleIdentificationActivity.class, toIdentification).setup().get();
        for (String choice : choices) {
            pick(identification, choice);
        }
        identification.confirmView.performClick();
        // Confirming must have set RESULT_OK before the result intent is returned.
        assertEquals(Activity.RESULT_OK, shadowOf(identification).getResultCode());
        return shadowOf(identification).getResultIntent();
    }

    /**
     * Finds the fragment of the current page by matching its "id" argument with the pager's
     * current item, lays its list out, and returns the first TextView child whose text equals text
     * exactly, or null.
     */
    static View row(VehicleIdentificationActivity activity, String text) {
        int page = activity.viewPager.getCurrentItem();
        CarIdentificationFragment fragment = (CarIdentificationFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f.getArguments() != null && f.getArguments().getInt("id") == page)
                .findFirst().orElse(null);
        // Null while the page's fragment or its list does not exist yet, which keeps pick polling.
        if (fragment == null || fragment.recyclerView == null) {
            return null;
        }
        RecyclerView list = fragment.recyclerView;
        // Measured and laid out on every call, so rows bound since the last call become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only direct TextView children are compared; text must match in full, case included.
            if (child instanceof android.widget.TextView && text.equals(((android.widget.TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void stepsLeadToTheVehicleKey() {
        // The capacity is passed in and must come back unchanged in the result.
        Intent intent = new Intent().putExtra("SelectCapacity", "1395");
        VehicleIdentificationActivity activity = Robolectric.buildActivity(VehicleIdentificationActivity.class, intent).setup().get();

        pick(activity, "Volkswagen");
        pick(activity, "Golf");
        pick(activity, "Golf VII");
        pick(activity, "2015");
        pick(activity, "PETROL");
        pick(activity, "92");
        // After the last pick the confirm button must be visible.
        assertEquals(View.VISIBLE, activity.confirmView.getVisibility());
        activity.confirmView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Volkswagen", result.getStringExtra("SelectBrand"));
        assertEquals("Golf", result.getStringExtra("SelectModel"));
        assertEquals("PETROL", result.getStringExtra("SelectFuel"));
        assertEquals("1395", result.getStringExtra("SelectCapacity"));
        // The key is never picked; it comes back as OBD for these choices.
        assertEquals("OBD", result.getStringExtra("SelectRbkey"));
    }
}
