/*
 * Holds one feedback entry, filled through setters and rendered by toString into the mail body
 * text, with the device model and build fingerprint from Build appended at the end.
 */
package de.velleren.connected.feedback;

import android.os.Build;

import de.velleren.connected.utils.DateTools;

import java.util.Date;

public class FeedbackObject {

    private String topic;
    private String module;
    private String description;
    /**
     * Epoch milliseconds; if never set, it stays 0 and the body shows the start of the epoch.
     */
    private long date;
    private String rbkey;
    private String mail;
    private String vin;

    @Override
    public String toString() {
        // Only a null module drops its line; any other unset field prints the word null. The date
        // is formatted with DateTools.MEDIUM_DATE_TIME.
        return "Topic: " + topic + "\n"
                + (module == null ? "" : "Module: " + module + "\n")
                + "Email: " + mail + "\n"
                + "Description: " + description + "\n"
                + "Date: " + DateTools.MEDIUM_DATE_TIME.format(new Date(date)) + "\n"
                + "RBKey: " + rbkey + "\n"
                + "VIN: " + vin + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "Fingerprint: " + Build.FINGERPRINT + "\n";
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRbkey(String rbkey) {
        this.rbkey = rbkey;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
