package de.velleren.common.library.tools;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

/**
 * The MAC-style address made from the phone's build values: six groups of two hex digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothToolsTest {

    @Test
    public void everyGroupHasTwoHexDigits() {
        assertEquals("10:64:78:3B:0B:17", macOf("generic_x86"));
        assertEquals("3A:72:61:28:36:80", macOf("taimen"));
    }

    /** The serial stays the test host's "unknown". */
    private static String macOf(String device) {
        ShadowBuild.setDevice(device);
        ShadowBuild.setFingerprint("google/" + device + "/" + device + ":8.1.0/OPM1.171019.011/4448085:user/release-keys");
        return BluetoothTools.getMACAddress();
    }
}
