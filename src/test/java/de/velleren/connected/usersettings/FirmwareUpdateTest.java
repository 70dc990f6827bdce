package de.velleren.connected.usersettings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.R;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.useraccount.SignedInUser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dongle firmware: the check from the app settings, and the update screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "otto@example.com", "Otto");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void checkWithoutADongleSaysItIsNotConnected() {
        final AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.app_settings_firmware_update).performClick();
        assertTrue(eventually(() -> settings.getSupportFragmentManager().findFragmentByTag("noDongleConnected") != null));
    }

    @Test
    public void updateWritesTheDownloadedPartitionsAndBackReportsTheCancel() {
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        AppSettingsActivity settings = controller.get();
        // a paired dongle, and what the check does when the backend offers a newer firmware
        VellerenLibrary.getInstance().getPairingProvider().persistPairingId("pairing-otto-1");
        settings.firmwareProvider.persistContentId("fw-LEO-4.9.2");
        settings.redirectUserToUpdateScreen();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FirmwareSettingsActivity.class.getName(), started.getComponent().getClassName());

        final FirmwareSettingsActivity update = Robolectric.buildActivity(FirmwareSettingsActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, update.findViewById(R.id.startUpdateStage).getVisibility());
        update.findViewById(R.id.updateButton).performClick();
        // both partitions of the backend's image are written for the dongle
        final File cache = update.getCacheDir();
        assertTrue(eventually(() -> partition(cache, "partition0") == 4096 && partition(cache, "partition1") == 2048));

        controller.pause();
        update.onBackPressed();
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(update).getResultCode());
        shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        controller.resume();
        idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("noDongleConnected"));
    }

    static long partition(File cache, String name) {
        File[] files = cache.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(name)) {
                return files[i].length();
            }
        }
        return -1;
    }
}
