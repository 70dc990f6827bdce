// Stand-in for the AMap location SDK (com.amap.api.location, v1.x), which no registry serves:
// a fix as LocationManagerProxy reports it, an android.location.Location with the SDK's error
// object; its extras carry "desc", the readable place description.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private AMapLocException aMapException = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return aMapException;
    }

    public void setAMapException(AMapLocException exception) {
        this.aMapException = exception;
    }
}
