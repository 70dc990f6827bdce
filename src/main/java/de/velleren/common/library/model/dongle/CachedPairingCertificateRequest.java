/*
 * Carries the app and dongle MAC addresses as a request body for a pairing certificate; unlike
 * NewPairingCertificateRequest it sends only these two values.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class CachedPairingCertificateRequest {

    @Expose
    private String appMac;
    @Expose
    private String dongleMac;

    /**
     * Both values are stored as given, with no format or null check on either MAC.
     */
    public CachedPairingCertificateRequest(String appMac, String dongleMac) {
        this.appMac = appMac;
        this.dongleMac = dongleMac;
    }

    public String getAppMac() {
        return appMac;
    }

    public void setAppMac(String appMac) {
        this.appMac = appMac;
    }

    public String getDongleMac() {
        return dongleMac;
    }

    public void setDongleMac(String dongleMac) {
        this.dongleMac = dongleMac;
    }
}
