/*
 * Holds a pairing certificate for JSON mapping: its pairing id, the paired Dongle, the app MAC, a
 * public key and the certificate content.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class PairingCertificate {

    /**
     * Kept as a string, unlike the numeric long id of Dongle.
     */
    @Expose
    private String pairingId;

    /**
     * A nested Dongle object, so one certificate also carries the dongle's MAC, model and current
     * firmware.
     */
    @Expose
    private Dongle pairDongle;

    @Expose
    private String appMac;

    @Expose
    private String publicKey;

    @Expose
    private String content;

    public String getPairingId() {
        return pairingId;
    }

    public void setPairingId(String pairingId) {
        this.pairingId = pairingId;
    }

    public Dongle getPairDongle() {
        return pairDongle;
    }

    public void setPairDongle(Dongle pairDongle) {
        this.pairDongle = pairDongle;
    }

    public String getAppMac() {
        return appMac;
    }

    public void setAppMac(String appMac) {
        this.appMac = appMac;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
