/*
 * Checks that a token parsed from a server-style JSON response survives persist and retrieve in
 * the user preferences, turns expired once forced or once too little of its lifetime is left, and
 * reads back as null after clean. Each test writes to the same preferences file, and a later
 * persist replaces the earlier token.
 */
package de.velleren.common.library.model.account;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stored OAuth token and its expiry: kept in the user preferences, counted as expired after
 * 8 % of the server's lifetime, forced expired, and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * The user preferences file the token is stored in.
     */
    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    }

    /**
     * The token as the server's JSON would deliver it, with the lifetime in seconds.
     */
    private Token fromServer(int expiresIn) {
        return gson.fromJson("{\"access_token\":\"abc\",\"token_type\":\"Bearer\",\"expires_in\":" + expiresIn
                + ",\"refresh_token\":\"def\",\"scope\":\"read\"}", Token.class);
    }

    @Test
    public void persistedTokenIsKeptUntilForcedExpiredOrCleaned() {
        SharedPreferences preferences = preferences();
        // Nothing is stored yet, so retrieve answers null.
        assertNull(Token.retrieve(preferences, gson));

        fromServer(3600).persist(preferences, gson);
        Token stored = Token.retrieve(preferences, gson);
        assertEquals("abc", stored.getAccessToken());
        assertEquals("def", stored.getRefreshToken());
        assertEquals("Bearer", stored.getTokenType());
        assertFalse(stored.isExpired());

        Token.setExpired(preferences, gson);
        // Forcing expiry changes only the stored copy; it has to be read back to see the change.
        assertTrue(Token.retrieve(preferences, gson).isExpired());

        Token.clean(preferences);
        // After clean the token is gone and retrieve answers null again.
        assertNull(Token.retrieve(preferences, gson));
    }

    @Test
    public void shortLivedTokensExpireAtOnce() {
        SharedPreferences preferences = preferences();
        // 8 % of 10 s is under one second, so the token is expired as soon as it is stored.
        fromServer(10).persist(preferences, gson);
        assertTrue(Token.retrieve(preferences, gson).isExpired());
        // 8 % of 100 s leaves 8 s.
        fromServer(100).persist(preferences, gson);
        // The second persist replaces the short-lived token stored just before.
        assertFalse(Token.retrieve(preferences, gson).isExpired());
    }
}
