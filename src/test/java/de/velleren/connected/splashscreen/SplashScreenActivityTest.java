/*
 * Builds the splash screen under Robolectric against a test backend and advances the main looper's
 * clock to check two things: nothing starts before the 2 s delay, and the next screen is picked
 * from the stored login and the paired dongle. The helpers sign a user in, mark the stored login
 * as a completed first login and pair the dongle. They must run before the splash is built,
 * because the route is chosen from that stored state. next() then polls until the splash has
 * started an activity.
 */
package de.velleren.connected.splashscreen;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.systemcheck.PairedDongle;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/** The launcher: after 2 s it routes by the stored login (re-checked at the backend) and dongle. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    @Test
    public void withoutStoredLoginTheTourFollows() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 1900 ms is just short of the 2 s delay, so no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 200 ms more brings the clock to 2100 ms in all, past the delay, so the delayed route
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstRunExperienceActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only these two flags, so other flags on the intent don't affect the check;
        // both must be set for the tour to replace the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void closedWithinTheTwoSecondsStartsNothing() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Destroyed at 1000 ms, then idled to 3000 ms, well past the deadline: the pending route
        // must die with the screen.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** A user signed in before, as LoginActivity leaves a completed first login; the splash screen opened. */
    static SplashScreenActivity launchedAfterSignIn(BackendServer backend, String mail) {
        SignedInUser.signIn(backend, mail, "Splash");
        loginKept();
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** The signed-in user's login kept as LoginActivity leaves a completed first login. */
    public static void loginKept() {
        LoginRequest stored = accounts().getPersistedCredentials();
        // Setting the flag before persisting puts the completed state into the same preferences
        // the splash reads at launch.
        stored.setLoggedSuccessfuly(true);
        stored.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
    }

    /** The dongle paired with the phone, its address kept as pairing keeps it. */
    public static void pairedDongle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The bonded set holds only the dongle's address, and persistDongleMac stores that address
        // the way pairing does.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(PairedDongle.DONGLE)));
        DongleMgr.getInstance().persistDongleMac(PairedDongle.DONGLE);
    }

    /** The screen the splash screen goes on to. */
    public static Intent next(SplashScreenActivity splash) {
        final Intent[] next = new Intent[1];
        // The one-element array lets the polled lambda hand the intent out, since a lambda cannot
        // assign a local variable.
        assertTrue(eventually(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void storedLoginWithoutDongleLeadsToPinEntry() {
        final SplashScreenActivity splash = launchedAfterSignIn(backend.server, "splash@example.com");
        assertEquals(PinEntryActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.logged);
    }

    @Test
    public void storedLoginWithThePairedDongleLeadsToTheDashboard() {
        pairedDongle();
        final SplashScreenActivity splash = launchedAfterSignIn(backend.server, "docked@example.com");
        assertEquals(DashboardActivity.class.getName(), next(splash).getComponent().getClassName());
        // The persisted address has become the current dongle MAC by the time the dashboard is
        // chosen.
        assertEquals(PairedDongle.DONGLE, DongleMgr.getInstance().getDongleMAC());
    }
}
