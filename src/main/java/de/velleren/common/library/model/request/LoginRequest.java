package de.velleren.common.library.model.request;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.prefs.StringPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Gson serializes this class, so the field names below are the JSON keys. The password is stored
 * as given, with no encoding.
 */
public class LoginRequest {

    @Expose
    private String login;
    @Expose
    private String password;

    @Expose
    private boolean loggedSuccessfuly = false; // will be true if connected be login server successfully.

    public LoginRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * Reads the JSON that persist wrote under "lcred". Returns null when nothing is stored, for
     * example after clean.
     */
    public static LoginRequest retrieve(final SharedPreferences settings, Gson gson) {

        final String cred = new StringPreference(settings, "lcred", null).get();

        return gson.fromJson(cred, LoginRequest.class);
    }

    /**
     * Clears the stored value, so a later retrieve returns null.
     */
    public static void clean(final SharedPreferences settings) {
        new StringPreference(settings, "lcred", null).set(null);
    }

    public void persist(final SharedPreferences settings, Gson gson) {

        new StringPreference(settings, "lcred", null).set(gson.toJson(this));
    }

    public String getLogin() {
        return login;
    }

    public LoginRequest setLogin(final String login) {
        this.login = login;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public LoginRequest setPassword(final String password) {
        this.password = password;
        return this;
    }

    public boolean isLoggedSuccessfuly() {
        return loggedSuccessfuly;
    }

    public void setLoggedSuccessfuly(final boolean loggedSuccessfuly) {
        this.loggedSuccessfuly = loggedSuccessfuly;
    }

    /**
     * Form-encodes the login, so a space becomes '+'. UTF-8 is always supported, so the fallback
     * to the raw value is not expected to run.
     */
    public String getEncodedLogin() {
        try {
            return URLEncoder.encode(login, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return login;
        }
    }

    public String getEncodedPassword() {
        try {
            return URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return password;
        }
    }
}
