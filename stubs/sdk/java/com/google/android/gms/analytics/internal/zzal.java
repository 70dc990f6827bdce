// Stand-in for Google Analytics (com.google.android.gms.analytics, v4), which no registry serves:
// the SDK's internal helper that writes a flag as the hit parameter value "1" or "0".
package com.google.android.gms.analytics.internal;

public final class zzal {

    private zzal() {
    }

    public static String zzK(boolean value) {
        return value ? "1" : "0";
    }
}
