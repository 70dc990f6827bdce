// Stand-in for the AMap location SDK (com.amap.api.location, v1.x), which no registry serves:
// the listener that LocationManagerProxy reports fixes and failures to.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    /**
     * Called with each fix, or with a location whose getAMapException().getErrorCode() is not 0
     * when no fix could be had.
     */
    void onLocationChanged(AMapLocation location);
}
