/*
 * OAuth token that is stored as JSON in SharedPreferences under one fixed key and read back from
 * it. Before saving, persist stamps a local expiry time in epoch seconds, and isExpired compares
 * the current time against it. setExpired rewrites the stored copy with expiry 0, so the next
 * check reports it expired, and clean writes null under the key.
 */
package de.velleren.common.library.model.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.velleren.common.library.model.prefs.StringPreference;

public class Token {

    private static final String OAUTH_TOKEN_KEY = "oauthToken";

    @Expose
    @SerializedName("access_token")
    private String accessToken;
    private String scope;
    @Expose
    @SerializedName("token_type")
    private String tokenType;
    @Expose
    @SerializedName("expires_in")
    private Integer expiresIn;
    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;
    @Expose
    private long expiredTimestamp;

    public Token() {

    }

    public static Token retrieve(SharedPreferences preferences, Gson gson) {
        StringPreference prefs = new StringPreference(preferences, OAUTH_TOKEN_KEY, null);
        return gson.fromJson(prefs.get(), Token.class);
    }

    public static void clean(SharedPreferences preferences) {
        StringPreference stringPreference = new StringPreference(preferences, OAUTH_TOKEN_KEY, null);
        stringPreference.set(null);
    }

    /**
     * Needs a stored token: if retrieve returns null, the field write throws NullPointerException.
     */
    public static void setExpired(SharedPreferences preferences, Gson gson) {
        StringPreference prefs = new StringPreference(preferences, OAUTH_TOKEN_KEY, null);
        Token token = retrieve(preferences, gson);
        token.expiredTimestamp = 0;
        prefs.set(gson.toJson(token));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void persist(SharedPreferences preferences, Gson gson) {
        // Expiry is set once only 8% of expiresIn has passed; for example, expiresIn 3600 gives
        // now + 288 seconds. expiresIn must be non-null, since it is unboxed here.
        expiredTimestamp = (int) (0.08 * expiresIn) + System.currentTimeMillis() / 1000L;
        StringPreference prefs = new StringPreference(preferences, OAUTH_TOKEN_KEY, null);
        prefs.set(gson.toJson(this));
    }

    public boolean isExpired()
    {
        final long currentTime = System.currentTimeMillis() / 1000L;
        return expiredTimestamp <= currentTime;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public String getTokenType()
    {
        return tokenType;
    }
}
