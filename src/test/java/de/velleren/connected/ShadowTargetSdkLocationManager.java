package de.velleren.connected;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Android blocks the GpsStatus listener only for apps that target Android 12 (S) or later; the app
 * targets 28, so on the device it keeps its GpsStatus listener (dongle.track.TrackMgr). Robolectric's
 * own shadow blocks it by the device's API level alone. Registered in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> listeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (targetsBeforeS()) {
            listeners.add(listener);
            return true;
        }
        return super.addGpsStatusListener(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (targetsBeforeS()) {
            listeners.remove(listener);
            return;
        }
        super.removeGpsStatusListener(listener);
    }

    private static boolean targetsBeforeS() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R;
    }
}
