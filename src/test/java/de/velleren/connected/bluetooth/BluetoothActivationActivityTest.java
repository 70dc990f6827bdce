/*
 * Runs the dongle pairing screen under Robolectric's Bluetooth shadows, with a PIN passed in the
 * start intent. The first test feeds the scan two ACTION_FOUND broadcasts and expects the device
 * dialog to list only one of them. It then picks that device, marks it bonded and confirms. It
 * waits for the dongle manager to keep its MAC, sets the connection state to CONNECTED and follows
 * Next to vehicle detection. The second test checks that connecting still opens the device dialog
 * when a bonded device has no name.
 */
package de.velleren.connected.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.connectionstate.DongleConnectionState;
import de.velleren.connected.R;
import de.velleren.connected.bluetooth.dialogs.SelectBluetoothDeviceDialog;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pairing with the dongle: the device list shows only dongles found by the scan, the chosen one
 * is bonded with the PIN from PIN entry, its MAC is kept, and once the link reports CONNECTED,
 * Next leads on to vehicle detection.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActivationActivityTest {

    /**
     * The address given to the scanned dongle, later compared with the MAC the dongle manager has
     * persisted.
     */
    static final String DONGLE_MAC = "00:11:22:33:44:55";

    @Test
    public void pairsWithTheDongleFoundByTheScanAndGoesOnToVehicleDetection() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Set before the activity starts, so the screen finds Bluetooth already on.
        shadowOf(adapter).setEnabled(true);
        final BluetoothActivationActivity activity = Robolectric.buildActivity(BluetoothActivationActivity.class,
                new Intent().putExtra("PAIRING_PIN", "1234 5678")).setup().get();
        activity.findViewById(R.id.buttonConnect).performClick();
        // Runs the click's queued work so the device dialog has been added under its tag before it
        // is looked up.
        SignedInUser.idle();
        SelectBluetoothDeviceDialog dialog = (SelectBluetoothDeviceDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog_fragment");

        // The headset is found by the same scan, yet the list below must hold only one entry.
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:AA:BB:CC:DD:EE");
        shadowOf(headset).setName("Headset");
        final BluetoothDevice dongle = ShadowBluetoothDevice.newInstance(DONGLE_MAC);
        shadowOf(dongle).setName("MomeDongle_0815");
        // With setCreatedBond(true), a createBond call on this shadow device reports success.
        shadowOf(dongle).setCreatedBond(true);
        for (BluetoothDevice found : new BluetoothDevice[]{headset, dongle}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        SignedInUser.idle();
        ListView list = SignedInUser.views(dialog.getView(), ListView.class).get(0);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row for position 0 outside the list, and clicking that row makes the
        // selection in the dialog.
        list.getAdapter().getView(0, null, list).performClick();
        // the phone's Bluetooth stack bonds the device that createBond was asked for
        shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
        dialog.buttonPositive.performClick();

        // Checked through eventually, because the MAC is not yet persisted when the positive
        // button's click returns.
        assertTrue(SignedInUser.eventually(() -> DONGLE_MAC.equals(DongleMgr.getInstance().getAvailablePersistedDongleMac())));
        // the secured link reports the connection (the stand-in has no plant-signed certificate)
        DongleLiveDataProvider.getInstance().setConnectionState(DongleConnectionState.CONNECTED);
        // Next becomes visible only after the CONNECTED state has reached the screen.
        assertTrue(SignedInUser.eventually(() -> activity.buttonNext.getVisibility() == View.VISIBLE));

        activity.buttonNext.performClick();
        assertEquals(VehicleDetectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectListsDevicesWhileABondedDeviceHasNoName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A shadow device made from an address alone has no name set, the case the device dialog
        // must get through.
        shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:AA:BB:CC:DD:EE")));
        BluetoothActivationActivity activity = Robolectric.buildActivity(BluetoothActivationActivity.class,
                new Intent().putExtra("PAIRING_PIN", "1234 5678")).setup().get();
        activity.findViewById(R.id.buttonConnect).performClick();
        SignedInUser.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment") instanceof SelectBluetoothDeviceDialog);
    }
}
