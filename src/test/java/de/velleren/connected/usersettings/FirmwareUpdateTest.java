/*
 * Tests the dongle firmware check started from the app settings and the update screen it opens,
 * with a signed-in user on the backend. The dongle is served over Robolectric's Bluetooth shadows.
 * checkedFromTheSettings adds a car, pairs the dongle, runs the check until the update screen is
 * requested, and lists the engine's service as started. The tests then build
 * FirmwareSettingsActivity from the requested intent and drive its update button. The cases cover
 * no dongle, a refused secured link, a forgotten dongle address, written partitions followed by a
 * cancel on Back, and a retry after the backend was unreachable.
 */
package de.velleren.connected.usersettings;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bosch.diax.controller.android.DiaxService;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.firmwaresettings.FirmwareSettingsActivity;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.systemcheck.PairedDongle;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.dongle.StandInBtDongle;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dongle firmware: the check from the app settings, which reads the version from the engine on
 * the dongle stand-in, and the update screen it opens; the update's own secured link to the dongle
 * refuses the stand-in at the certificate check.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("otto@example.com", "Otto");

    /**
     * JUnit runs this before the rule's after(), so the dongle started through PairedDongle is
     * stopped before the backend goes down.
     */
    @After
    public void stopBackend() {
        PairedDongle.stopStandIn();
    }

    @Test
    public void checkWithoutADongleSaysItIsNotConnected() {
        final AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.app_settings_firmware_update).performClick();
        // With no car or dongle set up, the check must end in the fragment tagged
        // noDongleConnected; it is polled because it may take several looper turns.
        assertTrue(eventually(() -> settings.getSupportFragmentManager().findFragmentByTag("noDongleConnected") != null));
    }

    @Test
    public void checkReadsTheDongleVersionAndTheUpdateStopsAtTheDonglesSecuredLink() throws Exception {
        final AppSettingsActivity settings = checkedFromTheSettings("car-fw-1", "B-FW 1");
        // Reading the request with getNextStartedActivityForResult consumes it, so it is read only
        // once per test.
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FirmwareSettingsActivity.class.getName(), started.getComponent().getClassName());
        // the stand-in's hardware variant 01 at software 4.8.0; the backend's newest is 4.9.2
        assertEquals("fw-01-4.9.2", settings.firmwareProvider.retrieveContentId());

        // the engine lets go of the dongle; the update opens its own secured link to it, where the
        // stand-in has no certificate signed by the production plant: the link is refused
        BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PairedDongle.DONGLE)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The dongle answers on its own thread, reading what the app writes to the socket and
        // feeding replies back, so blocking socket reads can be served while the test thread
        // polls.
        Thread dongle = new Thread(new StandInBtDongle(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder(),
                PairedDongle.DONGLE, PairedDongle.DONGLE_PIN));
        // A daemon thread cannot keep the JVM alive if the dongle is still blocked on the socket
        // when the test ends.
        dongle.setDaemon(true);
        dongle.start();
        final FirmwareSettingsActivity update = Robolectric.buildActivity(FirmwareSettingsActivity.class, started).setup().get();
        update.findViewById(R.id.updateButton).performClick();
        // The interrupted stage is awaited for up to 30 seconds, three times the default of
        // eventually.
        assertTrue(SignedInUser.eventually(() -> update.findViewById(R.id.interruptedStage).getVisibility() == View.VISIBLE, 30));
        // Besides the interrupted stage, the failure must show as a toast carrying the flashing
        // failure text.
        assertEquals(update.getString(R.string.firmware_flashing_operation_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateWithoutAKnownDongleAddressStopsWithAnError() throws Exception {
        Intent started = shadowOf(checkedFromTheSettings("car-fw-2", "B-FW 2")).getNextStartedActivityForResult().intent;
        // the dongle's address is forgotten before the update opens its own link to it
        DongleMgr.getInstance().setDongleMAC(null);
        final FirmwareSettingsActivity update = Robolectric.buildActivity(FirmwareSettingsActivity.class, started).setup().get();
        update.findViewById(R.id.updateButton).performClick();
        assertTrue(SignedInUser.eventually(() -> update.findViewById(R.id.interruptedStage).getVisibility() == View.VISIBLE, 30));
        assertEquals(update.getString(R.string.firmware_flashing_operation_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateWritesTheDownloadedPartitionsAndBackReportsTheCancel() {
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        AppSettingsActivity settings = controller.get();
        // a paired dongle, and what the check does when the backend offers a newer firmware
        VellerenLibrary.getInstance().getPairingProvider().persistPairingId("pairing-otto-1");
        // A pairing ID and a content ID are persisted by hand, as the check would leave them, so
        // redirectUserToUpdateScreen can be called directly without any dongle.
        settings.firmwareProvider.persistContentId("fw-LEO-4.9.2");
        settings.redirectUserToUpdateScreen();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FirmwareSettingsActivity.class.getName(), started.getComponent().getClassName());

        final FirmwareSettingsActivity update = Robolectric.buildActivity(FirmwareSettingsActivity.class, started).setup().get();
        // Before the button is clicked, the screen must be in its start stage.
        assertEquals(View.VISIBLE, update.findViewById(R.id.startUpdateStage).getVisibility());
        update.findViewById(R.id.updateButton).performClick();
        // both partitions of the backend's image are written for the dongle
        final File cache = update.getCacheDir();
        // Both partitions of the backend's image must be written to the cache as files whose names
        // start with partition0 and partition1, at 4096 and 2048 bytes; polling continues until
        // both sizes match.
        assertTrue(eventually(() -> partition(cache, "partition0") == 4096 && partition(cache, "partition1") == 2048));

        // The settings are paused as if covered by the update screen, so the resume after the
        // delivered result follows the order of a real return.
        controller.pause();
        // Back cancels the update, so the screen must finish with RESULT_CANCELED.
        update.onBackPressed();
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(update).getResultCode());
        // The cancel result is not passed between the two screens automatically, so it is
        // delivered to the settings by hand with the same intent.
        shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        controller.resume();
        idle();
        // After a cancelled update, the resumed settings must show the no-dongle dialog.
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("noDongleConnected"));
    }

    @Test
    public void retryAfterAFailedDownloadDownloadsAgain() throws Exception {
        VellerenLibrary.getInstance().getPairingProvider().persistPairingId("pairing-otto-1");
        // The settings screen is built only to reach its firmware provider and persist the content
        // ID the update reads.
        Robolectric.buildActivity(AppSettingsActivity.class).setup().get().firmwareProvider.persistContentId("fw-LEO-4.9.2");
        // Unlike the other update tests, this screen is built without the check's intent.
        final FirmwareSettingsActivity update = Robolectric.buildActivity(FirmwareSettingsActivity.class).setup().get();
        // the first download fails while the backend can't be reached
        backend.server.stop();
        update.findViewById(R.id.updateButton).performClick();
        assertTrue(eventually(() -> update.findViewById(R.id.interruptedStage).getVisibility() == View.VISIBLE));
        backend.server.start();
        // The retry must download again and write both partitions at the same sizes as in the
        // successful update test.
        update.findViewById(R.id.interruptedButton).performClick();
        final File cache = update.getCacheDir();
        assertTrue(eventually(() -> partition(cache, "partition0") == 4096 && partition(cache, "partition1") == 2048));
    }

    /**
     * A car on the dongle stand-in and a paired dongle; the check from the app settings has opened
     * the update screen, and Android lists the engine's service as started.
     */
    private static AppSettingsActivity checkedFromTheSettings(String carId, String plate) {
        // The car is created on the backend, and its VIN is then handed to PairedDongle to start
        // the dongle with.
        GarageVehicle car = CarsInGarage.addOnBackend(carId, "Golf", plate);
        PairedDongle.onStandIn(car.getConnectedVehicle().getVin());
        VellerenLibrary.getInstance().getPairingProvider().persistPairingId("pairing-otto-1");
        final AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.app_settings_firmware_update).performClick();
        final ShadowActivity shadow = shadowOf(settings);
        // The check opens the update screen for a result; the presence of that request shows the
        // check has finished.
        assertTrue(eventually(() -> shadow.peekNextStartedActivityForResult() != null));
        ActivityManager.RunningServiceInfo engine = new ActivityManager.RunningServiceInfo();
        engine.service = new ComponentName(settings, DiaxService.class);
        engine.started = true;
        // The engine's service is listed as started only after the check has run, so only the
        // update screens built afterwards see it listed.
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(engine));
        return settings;
    }

    /**
     * Returns the length of the first cache file whose name starts with name, or -1 if there is
     * none or the directory cannot be listed; for example, partition0 gives -1 before the download
     * and 4096 once it is written.
     */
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
