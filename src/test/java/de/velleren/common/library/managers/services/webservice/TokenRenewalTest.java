package de.velleren.common.library.managers.services.webservice;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Token;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An expired token is renewed before the call goes out (OAuthBaseWebService), with the refresh token or, once that is refused, the stored sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("token@example.com", "Token");

    @Test
    public void expiredTokenIsRenewedByRefreshTokenElseByTheStoredSignIn() {
        SharedPreferences preferences = AccountManager.getPreferences(RuntimeEnvironment.getApplication());
        Gson gson = VellerenLibrary.getInstance().getGson();
        TriplogWebService triplog = new TriplogWebService(VellerenLibrary.getInstance().getWebService());
        Token signedIn = Token.retrieve(preferences, gson);

        Token.setExpired(preferences, gson);
        assertEquals(0, await(triplog.getTripCount()).getCount());
        Token refreshed = Token.retrieve(preferences, gson);
        assertNotEquals(signedIn.getAccessToken(), refreshed.getAccessToken());
        assertFalse(refreshed.isExpired());

        // The backend takes each refresh token once: the first one is refused now.
        signedIn.persist(preferences, gson);
        Token.setExpired(preferences, gson);
        assertEquals(0, await(triplog.getTripCount()).getCount());
        Token signedInAgain = Token.retrieve(preferences, gson);
        assertNotEquals(refreshed.getAccessToken(), signedInAgain.getAccessToken());
        assertNotEquals(signedIn.getRefreshToken(), signedInAgain.getRefreshToken());
        assertFalse(signedInAgain.isExpired());
    }
}
