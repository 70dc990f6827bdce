/*
 * Models a dongle for JSON mapping: its numeric id, model, MAC address, certificate, pairing
 * passkey and current firmware, each with a plain getter and setter.
 */
package de.velleren.common.library.model.dongle;

import com.google.gson.annotations.Expose;

public class Dongle {

    /**
     * Primitive long, so it reads 0 when the JSON leaves it out, while the object fields stay
     * null.
     */
    @Expose
    private long dongleId;

    @Expose
    private DongleModel model;

    @Expose
    private String mac;

    @Expose
    private String certificate;

    @Expose
    private String pairingPasskey;

    /**
     * A nested Firmware object with its version and content parts; null when the JSON has no such
     * entry.
     */
    @Expose
    private Firmware currentFirmware;

    public long getDongleId() {
        return dongleId;
    }

    public void setDongleId(long dongleId) {
        this.dongleId = dongleId;
    }

    public DongleModel getModel() {
        return model;
    }

    public void setModel(DongleModel model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getPairingPasskey() {
        return pairingPasskey;
    }

    public void setPairingPasskey(String pairingPasskey) {
        this.pairingPasskey = pairingPasskey;
    }

    public Firmware getCurrentFirmware() {
        return currentFirmware;
    }

    public void setCurrentFirmware(Firmware currentFirmware) {
        this.currentFirmware = currentFirmware;
    }
}
