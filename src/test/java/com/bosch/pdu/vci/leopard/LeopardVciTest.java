/*
 * Each test builds a VCI with the factory and drives connect and disconnect against the dongle
 * that the factory last created. The tests check the identity and firmware data read on connect
 * and the exact order of state notifications. They also check that a listener can remove itself
 * during a notification without the others missing it, and that a failed connect still allows a
 * later connect.
 */
package com.bosch.pdu.vci.leopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.Vci;
import com.bosch.pdu.vci.api.VciState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.dongle.StandInVciFactory;
import unnamed.VciStateObserver;

/**
 * The dongle's VCI as the engine's factory builds it: connect reads the dongle's identity and
 * firmware version over the text link, and the VCI's link states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeopardVciTest {

    @Test
    public void connectReadsTheFirmwareVersionAndIdentity() throws Exception {
        Vci vci = new StandInVciFactory().createVci(3, null);
        // connect has to come before getDeviceInfo. The finally block makes disconnect run even
        // when an assertion fails.
        vci.connect();
        try {
            DeviceInfo info = vci.getDeviceInfo();
            // hardware id, software id 04 08 00, software status
            assertEquals("01.00.04.08.00.3", info.firmwareVersion);
            // from firmware 0x040400 the serial is the production number, from 0x040502 the name
            // and the supply voltage are read
            assertEquals("SD0000001", info.deviceSerialNumber);
            assertEquals("MomeDongle", info.deviceName);
            // The voltage is a double, so it is compared with a tolerance of 0.001.
            assertEquals(14.1, info.batteryVoltage, 0.001);
        } finally {
            vci.disconnect();
        }
    }

    @Test
    public void linkStatesFollowConnectAndDisconnect() throws Exception {
        Vci vci = new StandInVciFactory().createVci(3, null);
        final List<VciState> states = new ArrayList<>();
        vci.addListener(new VciStateObserver() {
            @Override
            public void onStateChange(VciState newState) {
                states.add(newState);
            }
        });
        try {
            // A logical link requested before connect has to throw VciException. fail is reached
            // only when it does not throw.
            vci.createCll(null, null, null);
            fail("logical link created before the VCI is ready");
        } catch (VciException expected) {
        }
        vci.connect();
        vci.disconnect();
        // The list has to match exactly, so a missing, extra or reordered notification fails the
        // test.
        assertEquals(Arrays.asList(VciState.PDU_MODST_AVAIL, VciState.PDU_MODST_READY, VciState.PDU_MODST_AVAIL), states);
    }

    @Test
    public void anObserverThatLeavesOnReadyDoesNotStopTheOthersHearingIt() throws Exception {
        final Vci vci = new StandInVciFactory().createVci(3, null);
        final List<VciState> states = new ArrayList<>();
        vci.addListener(new VciStateObserver() {
            @Override
            public void onStateChange(VciState newState) {
                if (newState == VciState.PDU_MODST_READY) {
                    // This listener removes itself while READY is being delivered. The second
                    // listener must still hear READY and the later AVAIL, so notification has to
                    // tolerate the listener list changing in the middle of a pass.
                    vci.removeListener(this);
                }
            }
        });
        vci.addListener(new VciStateObserver() {
            @Override
            public void onStateChange(VciState newState) {
                states.add(newState);
            }
        });
        vci.connect();
        vci.disconnect();
        assertEquals(Arrays.asList(VciState.PDU_MODST_AVAIL, VciState.PDU_MODST_READY, VciState.PDU_MODST_AVAIL), states);
    }

    @Test
    public void unreachableDongleLeavesTheVciAvailable() throws Exception {
        Vci vci = new StandInVciFactory().createVci(3, null);
        // Only the dongle behind this VCI is affected, because lastDongle returns the one the
        // factory just created.
        StandInVciFactory.lastDongle().setReachable(false);
        try {
            vci.connect();
            fail("connected to an unreachable dongle");
        } catch (VciException expected) {
        }
        // still AVAIL: a second try connects once the dongle is back
        StandInVciFactory.lastDongle().setReachable(true);
        // The second connect succeeds once the dongle is reachable again, which shows that the
        // failed attempt did not leave the VCI unusable.
        vci.connect();
        assertEquals("01.00.04.08.00.3", vci.getDeviceInfo().firmwareVersion);
        vci.disconnect();
    }
}
