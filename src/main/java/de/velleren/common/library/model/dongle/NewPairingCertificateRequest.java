/*
 * Request body for creating a pairing certificate between an app and a dongle, holding both MAC
 * addresses, the dongle's certificate, the pairing passkey and two public keys. The constructor
 * sets all six values at once; getters and setters follow for the other fields.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class NewPairingCertificateRequest {

    @Expose
    private String appMac;

    /**
     * Set only through the constructor; with no getter or setter, it is read only when Gson
     * serializes the object.
     */
    @Expose
    private String appPublicKey;

    @Expose
    private String dongleCertificate;

    @Expose
    private String dongleMac;

    @Expose
    private String pairingPasskey;

    @Expose
    private String publicKey;

    /**
     * Parameter order differs from field order: appPublicKey comes last, after publicKey, so
     * swapping the two key arguments still compiles.
     */
    public NewPairingCertificateRequest(String appMac, String dongleCertificate, String dongleMac, String pairingPasskey, String publicKey, String appPublicKey) {
        this.appMac = appMac;
        this.dongleCertificate = dongleCertificate;
        this.dongleMac = dongleMac;
        this.pairingPasskey = pairingPasskey;
        this.publicKey = publicKey;
        this.appPublicKey = appPublicKey;
    }

    public String getAppMac() {
        return appMac;
    }

    public void setAppMac(String appMac) {
        this.appMac = appMac;
    }

    public String getDongleCertificate() {
        return dongleCertificate;
    }

    public void setDongleCertificate(String dongleCertificate) {
        this.dongleCertificate = dongleCertificate;
    }

    public String getDongleMac() {
        return dongleMac;
    }

    public void setDongleMac(String dongleMac) {
        this.dongleMac = dongleMac;
    }

    public String getPairingPasskey() {
        return pairingPasskey;
    }

    public void setPairingPasskey(String pairingPasskey) {
        this.pairingPasskey = pairingPasskey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
