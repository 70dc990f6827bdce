/*
 * Forces the stored OAuth token expired in the account preferences and checks, through ordinary
 * web-service calls, which credentials the renewal used, by comparing the access and refresh
 * tokens read back from those preferences. The second test removes the token and stores a sign-in
 * with a wrong password, so renewal can only fail.
 */
package de.velleren.common.library.managers.services.webservice;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An expired token is renewed before the call goes out (OAuthBaseWebService), with the refresh token or, once that is refused, the stored sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest {

    /**
     * New per test method, so each test starts with its own signed-up user.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("token@example.com", "Token");

    @Test
    public void expiredTokenIsRenewedByRefreshTokenElseByTheStoredSignIn() {
        SharedPreferences preferences = AccountManager.getPreferences(RuntimeEnvironment.getApplication());
        Gson gson = VellerenLibrary.getInstance().getGson();
        TriplogWebService triplog = new TriplogWebService(VellerenLibrary.getInstance().getWebService());
        Token signedIn = Token.retrieve(preferences, gson);

        // The next call renews the token before going out; a count of 0 shows it still succeeded
        // for a user with no trips.
        Token.setExpired(preferences, gson);
        assertEquals(0, await(triplog.getTripCount()).getCount());
        Token refreshed = Token.retrieve(preferences, gson);
        assertNotEquals(signedIn.getAccessToken(), refreshed.getAccessToken());
        assertFalse(refreshed.isExpired());

        // The backend takes each refresh token once: the first one is refused now.
        signedIn.persist(preferences, gson);
        // The old token is restored and expired again, so the renewal has to fall back to the
        // stored sign-in.
        Token.setExpired(preferences, gson);
        assertEquals(0, await(triplog.getTripCount()).getCount());
        Token signedInAgain = Token.retrieve(preferences, gson);
        assertNotEquals(refreshed.getAccessToken(), signedInAgain.getAccessToken());
        // A refresh token that differs from the first one shows a fresh sign-in happened.
        assertNotEquals(signedIn.getRefreshToken(), signedInAgain.getRefreshToken());
        assertFalse(signedInAgain.isExpired());
    }

    @Test
    public void aRefusedSignInFailsTheCallInsteadOfLeavingItWaiting() {
        SharedPreferences preferences = AccountManager.getPreferences(RuntimeEnvironment.getApplication());
        Gson gson = VellerenLibrary.getInstance().getGson();
        TriplogWebService triplog = new TriplogWebService(VellerenLibrary.getInstance().getWebService());
        // With no token left, renewal depends only on the stored sign-in.
        Token.clean(preferences);
        new LoginRequest("token@example.com", "changed elsewhere").persist(preferences, gson);

        // A one-element array lets the error callback record what it got.
        final Throwable[] error = new Throwable[1];
        triplog.getTripCount().subscribe(count -> { }, e -> error[0] = e);
        // Polled until the error arrives, which fails if the call is left waiting.
        assertTrue(SignedInUser.eventually(() -> error[0] != null));
    }
}
