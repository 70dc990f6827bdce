/*
 * Walks three set-up activities with Robolectric, with no backend rule or paired dongle. Each step
 * clicks a view, takes the started intent from the shadow, and builds the next activity from it,
 * so the PAIRING_PIN extra must be carried along every hop. ConnectToOBD2Activity offers two ways
 * on, the finder and Bluetooth activation, and both are followed. The finder's WebViewClient is
 * called directly to show that a brands page keeps its proceed button hidden while a vehicle page
 * shows it.
 */
package de.velleren.connected.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import de.velleren.connected.R;
import de.velleren.connected.bluetooth.BluetoothActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dongle set-up before pairing: the eight-digit PIN, the plug-in instructions and the socket
 * finder, each handing the PIN on to Bluetooth activation.
 */
@RunWith(RobolectricTestRunner.class)
public class PinEntryActivityTest {

    @Test
    public void pinThenPlugInInstructionsThenSocketFinderLeadToPairing() {
        PinEntryActivity pinEntry = Robolectric.buildActivity(PinEntryActivity.class).setup().get();
        // Seven digits keep continue disabled; the eighth digit enables it.
        pinEntry.editTextPairingPin.setText("1234567");
        assertFalse(pinEntry.buttonContinue.isEnabled());
        pinEntry.editTextPairingPin.setText("12345678");
        assertTrue(pinEntry.buttonContinue.isEnabled());
        pinEntry.buttonContinue.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call on the same
        // activity yields the one started after it.
        Intent plugIn = shadowOf(pinEntry).getNextStartedActivity();
        assertEquals(ConnectToOBD2Activity.class.getName(), plugIn.getComponent().getClassName());
        assertEquals("12345678", plugIn.getStringExtra("PAIRING_PIN"));

        ConnectToOBD2Activity connect = Robolectric.buildActivity(ConnectToOBD2Activity.class, plugIn).setup().get();
        connect.findViewById(R.id.connect_find_dongle).performClick();
        Intent finder = shadowOf(connect).getNextStartedActivity();
        assertEquals(FindOBD2ConnectorActivity.class.getName(), finder.getComponent().getClassName());
        // Runs the main looper's pending tasks so work posted by the finder click is done before
        // the proceed click.
        shadowOf(Looper.getMainLooper()).idle();
        connect.findViewById(R.id.connect_proceed_button).performClick();
        // The finder intent was already taken, so this call returns the one started by proceed.
        Intent pairing = shadowOf(connect).getNextStartedActivity();
        assertEquals(BluetoothActivationActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals("12345678", pairing.getStringExtra("PAIRING_PIN"));

        FindOBD2ConnectorActivity socketFinder = Robolectric.buildActivity(FindOBD2ConnectorActivity.class, finder).setup().get();
        // the socket locator page; its car pages (vehicle.php) show the proceed button
        WebView page = socketFinder.findODB2ConnectorWebView;
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/cdl/socket-locator"));
        // Calling shouldOverrideUrlLoading stands in for navigating to a page; its return value is
        // ignored and only the button's visibility is checked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/cdl/brands.php");
        assertEquals(View.GONE, socketFinder.connectProceedButton.getVisibility());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/cdl/vehicle.php?id=7");
        assertEquals(View.VISIBLE, socketFinder.connectProceedButton.getVisibility());
        socketFinder.connectProceedButton.performClick();
        // The PIN reaches Bluetooth activation through the finder as well, having travelled in the
        // finder intent.
        Intent fromFinder = shadowOf(socketFinder).getNextStartedActivity();
        assertEquals(BluetoothActivationActivity.class.getName(), fromFinder.getComponent().getClassName());
        assertEquals("12345678", fromFinder.getStringExtra("PAIRING_PIN"));
    }
}
