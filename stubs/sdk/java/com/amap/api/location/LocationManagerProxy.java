// Stand-in for the AMap location SDK (com.amap.api.location, v1.x), which no registry serves.
// It answers from Android's own LocationManager (Robolectric's shadow in tests): a request is
// answered on the main thread with the last known fix of the matching Android provider, as an
// AMapLocation whose extras hold "desc" (the Geocoder's address line, else the coordinates);
// with no fix it reports an AMapLocation whose error code is not 0, as the SDK's failure
// callback does. Requests with an interval above 0 also forward later fixes until removed.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<>();
    private final Map<AMapLocationListener, LocationListener> forwarding = new HashMap<>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * @param provider LocationProviderProxy.AMapNetwork ("lbs") or "gps"
     * @param minTime  -1 for one fix, else the interval of further fixes in ms
     */
    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        removeUpdates(listener);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(locate(provider));
            }
        };
        pending.put(listener, once);
        handler.post(once);
        if (minTime > 0 && locationManager != null) {
            LocationListener forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(toAMapLocation(location));
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                    listener.onStatusChanged(p, status, extras);
                }

                @Override
                public void onProviderEnabled(String p) {
                    listener.onProviderEnabled(p);
                }

                @Override
                public void onProviderDisabled(String p) {
                    listener.onProviderDisabled(p);
                }
            };
            try {
                locationManager.requestLocationUpdates(androidProvider(provider), minTime, minDistance,
                        forward, Looper.getMainLooper());
                forwarding.put(listener, forward);
            } catch (RuntimeException e) {
                // No such provider or no permission: the one-shot answer reports the failure.
            }
        }
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable once = pending.remove(listener);
        if (once != null) {
            handler.removeCallbacks(once);
        }
        LocationListener forward = forwarding.remove(listener);
        if (forward != null && locationManager != null) {
            locationManager.removeUpdates(forward);
        }
    }

    /** The SDK's own spelling. */
    public void destory() {
        for (AMapLocationListener listener : new HashMap<>(pending).keySet()) {
            removeUpdates(listener);
        }
        for (AMapLocationListener listener : new HashMap<>(forwarding).keySet()) {
            removeUpdates(listener);
        }
    }

    private static String androidProvider(String provider) {
        return LocationProviderProxy.GPS_PROVIDER.equals(provider)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    private AMapLocation locate(String provider) {
        Location fix = null;
        if (locationManager != null) {
            try {
                fix = locationManager.getLastKnownLocation(androidProvider(provider));
                if (fix == null && gpsEnable && !LocationManager.GPS_PROVIDER.equals(androidProvider(provider))) {
                    fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } catch (RuntimeException e) {
                fix = null;
            }
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_FAILURE_LOCATION,
                    "no location available"));
            return failed;
        }
        return toAMapLocation(fix);
    }

    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
        extras.putString("desc", describe(fix));
        location.setExtras(extras);
        return location;
    }

    private String describe(Location fix) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            // Fall back to the coordinates below.
        }
        return String.format(Locale.US, "%.6f, %.6f", fix.getLatitude(), fix.getLongitude());
    }
}
