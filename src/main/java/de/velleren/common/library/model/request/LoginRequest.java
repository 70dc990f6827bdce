package de.velleren.common.library.model.request;

import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.prefs.StringPreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Gson serializes this class, so the field names below are the JSON keys. The password is held
 * as given, with no encoding. From API 23 persist stores the JSON encrypted (AES/GCM, the 12-byte
 * IV ahead of the ciphertext, Base64) with a key held in the Android Keystore; below API 23, which
 * has no Keystore AES key, it stores the JSON as it is.
 */
public class LoginRequest {

    private static final String KEY_ALIAS = "lcred";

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
     * example after clean, and when the value can't be decrypted (one stored unencrypted by an
     * earlier version): the user then signs in again.
     */
    public static LoginRequest retrieve(final SharedPreferences settings, Gson gson) {

        final String cred = new StringPreference(settings, "lcred", null).get();

        if (cred == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return gson.fromJson(cred, LoginRequest.class);
        }
        try {
            final byte[] stored = Base64.decode(cred, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, stored, 0, 12));
            return gson.fromJson(new String(cipher.doFinal(stored, 12, stored.length - 12), "UTF-8"), LoginRequest.class);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Clears the stored value, so a later retrieve returns null.
     */
    public static void clean(final SharedPreferences settings) {
        new StringPreference(settings, "lcred", null).set(null);
    }

    public void persist(final SharedPreferences settings, Gson gson) {

        String cred = gson.toJson(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key());
                final byte[] sealed = cipher.doFinal(cred.getBytes("UTF-8"));
                final byte[] stored = Arrays.copyOf(cipher.getIV(), 12 + sealed.length);
                System.arraycopy(sealed, 0, stored, 12, sealed.length);
                cred = Base64.encodeToString(stored, Base64.NO_WRAP);
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException("login not stored: Android Keystore failed", e);
            }
        }
        new StringPreference(settings, "lcred", null).set(cred);
    }

    /**
     * The AES key under KEY_ALIAS in the Android Keystore, made on first use; its material never
     * leaves the Keystore.
     */
    private static synchronized Key key() throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return keyStore.getKey(KEY_ALIAS, null);
        }
        final KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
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
