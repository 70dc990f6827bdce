// Stand-in for the AMap location SDK (com.amap.api.location, v1.x), which no registry serves:
// the provider names that LocationManagerProxy.requestLocationData takes.
package com.amap.api.location;

import android.location.LocationManager;

public class LocationProviderProxy {

    /** The SDK's network ("lbs") positioning; answered from Android's network provider. */
    public static final String AMapNetwork = "lbs";

    public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;

    private LocationProviderProxy() {
    }
}
