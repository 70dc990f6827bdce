package de.velleren.connected.dashboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velleren.common.library.ErrorProvider;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard shows the current car's tile and its last health check; the health tile opens "My car". */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "dana@example.com", "Dana");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static View tile(DashboardActivity activity, int type) {
        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (activity.adapter.getItemViewType(list.getChildAdapterPosition(child)) == type) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void carAndHealthTilesShowAndHealthOpensMyCar() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // the dongle's last health check found no fault
        ErrorProvider.getInstance().saveOkHealthCheck(System.currentTimeMillis(), "v-1", 0);
        final DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        assertTrue(eventually(() -> tile(activity, 1) != null && tile(activity, 3) != null));
        String car = SignedInUser.texts(tile(activity, 1));
        assertTrue(car, car.contains("Family car"));
        assertTrue(car, car.contains("M-AB 123"));

        String health = SignedInUser.texts(tile(activity, 3));
        assertTrue(health, health.contains(activity.getString(R.string.dashboard_car_health_status_ok)));
        tile(activity, 3).performClick();
        assertEquals(MyVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
