// Stand-in for the AMap location SDK (com.amap.api.location.core, v1.x), which no registry
// serves: the error carried by every AMapLocation, code 0 for a good fix.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 33;

    private final int errorCode;

    public AMapLocException() {
        this(ERROR_CODE_SUCCESS, "success");
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
