package de.velleren.connected.splashscreen;

import static de.velleren.connected.useraccount.SignedInUser.accounts;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: after 2 s it routes by the stored login (re-checked at the backend) and dongle. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser();

    @Test
    public void withoutStoredLoginTheTourFollows() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstRunExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void storedLoginWithoutDongleLeadsToPinEntry() {
        SignedInUser.signIn(backend.server, "splash@example.com", "Splash");
        // As LoginActivity marks a completed first login.
        LoginRequest stored = accounts().getPersistedCredentials();
        stored.setLoggedSuccessfuly(true);
        stored.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());

        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(eventually(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(PinEntryActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.logged);
    }
}
