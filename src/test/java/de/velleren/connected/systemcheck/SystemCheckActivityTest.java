package de.velleren.connected.systemcheck;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.requests.DrivingRequestsCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardActivityTest;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.settings.SettingsActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.usersettings.AppSettingsActivity;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system check, reached as a user does (launcher, dashboard, More, Settings, System check) with
 * the dongle paired and the engine on the dongle stand-in: the dongle rows come from the engine,
 * and each pull to refresh runs every row again and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCheckActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("karl@example.com", "Karl");

    @After
    public void stopBackend() {
        PairedDongle.stopStandIn();
    }

    static TextView noteOf(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.system_check_item_text);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.system_check_item_note);
            }
        }
        return null;
    }

    /**
     * The user, signed in before, with the dongle paired and connected to the car with this VIN,
     * goes from the launcher to the system check.
     */
    static ActivityController<SystemCheckActivity> fromTheLauncher(String vin) {
        PairedDongle.onStandIn(vin);
        DashboardActivity dashboard = DashboardActivityTest.fromTheLauncher();
        SignedInUser.idle();
        dashboard.findViewById(R.id.menu_more_click).performClick();
        SettingsActivity more = Robolectric.buildActivity(SettingsActivity.class, started(dashboard, SettingsActivity.class)).setup().get();
        SignedInUser.idle();
        more.findViewById(R.id.tv_more_settings).performClick();
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, started(more, AppSettingsActivity.class)).setup().get();
        SignedInUser.idle();
        settings.findViewById(R.id.app_settings_system_check).performClick();
        return Robolectric.buildActivity(SystemCheckActivity.class, started(settings, SystemCheckActivity.class)).setup();
    }

    /** Every row has its result and the spinner has stopped. */
    static boolean settled(SystemCheckActivity check) {
        RecyclerView list = check.mListStatusCheck;
        String checking = check.getString(R.string.diagnosis_check_in_progress);
        for (SystemCheckType type : SystemCheckType.values()) {
            TextView note = noteOf(list, check.getString(type.getResourceString()));
            if (type.getType() == 2 && (note == null || checking.equals(note.getText().toString()))) {
                return false;
            }
        }
        return !check.mPullToRequest.isRefreshing();
    }

    /**
     * The user pulls the list down and lets go. The spinner reports the pull when its animation
     * ends, which a view learns only while it is drawn, and the host draws no frames: the view
     * animations run as on a device, the spinner's frame drawn at each small step of the clock.
     */
    static void pull(SystemCheckActivity check) throws ReflectiveOperationException {
        SwipeRefreshLayout spinner = check.mPullToRequest;
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
            for (int y = 30; y <= 600; y += 30) {
                spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
            }
            spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                for (int c = 0; c < spinner.getChildCount(); c++) {
                    drawChild.invoke(spinner, new Canvas(), spinner.getChildAt(c), SystemClock.uptimeMillis());
                }
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void dongleRowsComeFromTheEngineOnTheStandIn() {
        GarageVehicle car = CarsInGarage.addOnBackend("car-check-1", "Golf", "B-SC 1");
        final SystemCheckActivity check = fromTheLauncher(car.getConnectedVehicle().getVin()).get();
        final RecyclerView list = check.mListStatusCheck;
        assertTrue(eventually(() -> settled(check), 20));
        assertEquals(check.getString(R.string.library_remote_diagnostic_bt_on), noteOf(list, check.getString(R.string.bluetooth_on)).getText().toString());
        assertEquals(car.getConnectedVehicle().getVin(), noteOf(list, check.getString(R.string.vin_number)).getText().toString());
        assertEquals(car.getVehicleId(), noteOf(list, check.getString(R.string.dongle_paired)).getText().toString());
        // a car that the backend has no key for
        assertEquals("---", noteOf(list, check.getString(R.string.rb_key)).getText().toString());
        // the dongle's hardware id, software id 04 08 00 and status, as the engine reads them
        assertEquals("01.00.04.08.00.3", noteOf(list, check.getString(R.string.library_remote_title_firmware)).getText().toString());
    }

    @Test
    public void aCarThatIsNotInTheGarageEndsTheVehicleRows() throws ReflectiveOperationException {
        GarageVehicle car = CarsInGarage.addOnBackend("car-check-3", "Golf", "B-SC 3");
        final SystemCheckActivity check = fromTheLauncher(car.getConnectedVehicle().getVin()).get();
        final RecyclerView list = check.mListStatusCheck;
        assertTrue(eventually(() -> settled(check), 20));

        // the garage's car is another one than the car the dongle sits in now
        car.getConnectedVehicle().setVin("WVWZZZAUZFW100003");
        SignedInUser.await(ConnectedVehicleProvider.getInstance().saveOrUpdateConnectedVehicle(car.getConnectedVehicle()));
        pull(check);
        assertTrue(eventually(() -> settled(check), 20));
        assertEquals("---", noteOf(list, check.getString(R.string.dongle_paired)).getText().toString());
    }

    @Test
    public void eachPullRunsEveryRowAgainAndEnds() throws ReflectiveOperationException {
        GarageVehicle car = CarsInGarage.addOnBackend("car-check-2", "Golf", "B-SC 2");
        ActivityController<SystemCheckActivity> screen = fromTheLauncher(car.getConnectedVehicle().getVin());
        final SystemCheckActivity check = screen.get();
        final RecyclerView list = check.mListStatusCheck;
        final String firmware = check.getString(R.string.library_remote_title_firmware);
        assertTrue(eventually(() -> settled(check), 20));

        // a pull that never reaches the screen keeps the spinner turning: settled() waits for it too
        pull(check);
        assertTrue(eventually(() -> settled(check), 20));
        assertEquals("01.00.04.08.00.3", noteOf(list, firmware).getText().toString());

        // Bluetooth switched off
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        pull(check);
        assertTrue(eventually(() -> settled(check), 20));
        assertEquals(check.getString(R.string.library_remote_diagnostic_bt_off), noteOf(list, check.getString(R.string.bluetooth_on)).getText().toString());
        assertEquals("---", noteOf(list, check.getString(R.string.vin_number)).getText().toString());
        assertEquals("---", noteOf(list, firmware).getText().toString());

        // left: the request loop is back on the driving values, not on the check's request
        check.onBackPressed();
        screen.pause().stop();
        assertTrue(RequestLoopManager.getInstance().getReqCommand() instanceof DrivingRequestsCommand);
    }
}
