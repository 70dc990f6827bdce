/*
 * Wraps an underlying WebService so that Gson requests carry a current OAuth 2 access token.
 * callMethod(GsonRequest) decides whether a request needs a token, gets one through getToken,
 * rewrites the Authorization header and only then forwards the request. String requests pass
 * straight through with caching off. getToken reads the token stored in the account preferences
 * and reuses it while it is valid; when it is missing or expired, it posts a grant built by
 * getLoginParams and stores the result. Refreshes are serialized through the shared TokenHelper
 * flag, and a caller that finds one under way retries every second until it ends.
 */
package de.velleren.common.library.managers.services.webservice;

import android.net.Uri;
import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.TokenSynchronizationError;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.account.TokenHelper;
import de.velleren.common.library.model.request.LoginRequest;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Base web service to manage OAuth 2 authorization
 * extend it if you want to have support of OAuth 2 authorization
 */
@SuppressWarnings("ThrowableInstanceNeverThrown")
public class OAuthBaseWebService extends BaseWebService {

    public OAuthBaseWebService(final WebService webService) {
        super(webService);
    }

    /**
     * Before a Gson request is sent, an existing Authorization header is replaced with the stored
     * token, or with a newly fetched one if the stored token is absent or expired. The request is
     * handed to webService only from onCompleted; a failed token step is delivered to the
     * request's error listener instead.
     */
    @Override
    public void callMethod(final GsonRequest request) {
        // The flag is true when no Authorization header is present. Such requests get a null
        // token, and onNext leaves their headers alone.
        Observable.just(!request.getHeaders().containsKey("Authorization"))
                .flatMap(new Func1<Boolean, Observable<Token>>() {
                    @Override
                    public Observable<Token> call(final Boolean isTokenMissing) {
                        return isTokenMissing ? Observable.<Token>just(null) : Observable.just(Token.retrieve(AccountManager.getPreferences(getContext()), getGson())).flatMap(new Func1<Token, Observable<Token>>() {
                            @Override
                            public Observable<Token> call(final Token oldToken) {
                                // A stored token that is still valid is reused. Otherwise the
                                // stored LoginRequest goes to getToken, which posts a refresh or a
                                // password grant.
                                return oldToken == null || oldToken.isExpired() ? getToken(LoginRequest.retrieve(AccountManager.getPreferences(getContext()), getGson())) : Observable.just(oldToken);
                            }
                        });
                    }
                })
                .subscribe(new Observer<Token>() {
                    @Override
                    public void onCompleted() {
                        // Sets a 60-second timeout and zero Volley retries.
                        request.setRetryPolicy(new DefaultRetryPolicy(60 * (int) DateUtils.SECOND_IN_MILLIS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        request.setShouldCache(false);
                        webService.callMethod(request);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On error the request is not sent; its subscriber gets the error.
                        Timber.v(e, "OAuthBaseWebService Token can't be null!");
                        request.deliverError(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                    }

                    @Override
                    public void onNext(final Token token) {
                        // Only a header that was already present is replaced. For example, a stale
                        // value becomes tokenType + " " + accessToken, such as "Bearer abc". If
                        // the token is null, the header is dropped and nothing takes its place.
                        if (request.getHeaders().containsKey("Authorization")) {
                            request.getHeaders().remove("Authorization");
                            if (token != null) {
                                request.getHeaders().put("Authorization", token.getTokenType() + " " + token.getAccessToken());
                            }
                        }

                    }
                });
    }

    /**
     * String requests skip the token logic entirely; only caching is turned off.
     */
    @Override
    protected void callMethod(final StringRequest request) {
        request.setShouldCache(false);
        webService.callMethod(request);
    }

    /**
     * Synchronized on this service, so callers on the same instance build their observables one at
     * a time. The network exchange happens later, when the result is subscribed.
     */
    @SuppressWarnings({"unchecked", "!unchecked"})
    public synchronized Observable<Token> getToken(final LoginRequest loginRequest) {

        final Token token = Token.retrieve(AccountManager.getPreferences(getContext()), getGson());
        // Captured once, at call time: true only when no token was stored and no refresh was
        // running. onErrorResumeNext uses it to tell a failed refresh grant, which is retried as a
        // fresh login, from a failed password grant, which is passed on.
        final boolean shouldGetNewToken = token == null && !TokenHelper.getInstance().isSynchronizationStarted();
        Observable<Token> result = Observable.just(token)
                .flatMap(new Func1<Token, Observable<Token>>() {
                    @Override
                    public Observable<Token> call(final Token token) {
                        Observable<Token> result;
                        // The flag is checked and set under the TokenHelper lock, so two
                        // subscribers cannot both start a token request.
                        synchronized (TokenHelper.getInstance()) {
                        if (TokenHelper.getInstance().isSynchronizationStarted()) {
                            result = Observable.error(new TokenSynchronizationError());
                        } else {
                            // Read again because another caller may have stored a fresh token
                            // while this one was waiting.
                            Token refreshToken = Token.retrieve(AccountManager.getPreferences(getContext()), getGson());
                            if (refreshToken == null || refreshToken.isExpired()) {
                                TokenHelper.getInstance().startSynchronization();
                                result = Observable.create(new Observable.OnSubscribe<Token>() {
                                    @Override
                                    public void call(final Subscriber<? super Token> subscriber) {
                                        // The subscriber acts as the Volley listener, so the
                                        // parsed Token or the error reaches this chain directly.
                                        // The request goes through callMethod(GsonRequest) above.
                                        callMethod(new GsonRequest(Request.Method.POST, getEndpoint().getOAuthUrl() + "/access_token", getLoginParams(loginRequest), Token.class, subscriber, null));
                                    }
                                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Token>>() {
                                    @Override
                                    public Observable<? extends Token> call(final Throwable throwable) {
                                        Observable<Token> tokenSubscribe;
                                        // Example: a stored but expired token makes the first
                                        // request a refresh grant. If the server rejects it, the
                                        // stored token is wiped and getToken runs again, this time
                                        // sending username and password. That call captures
                                        // shouldGetNewToken as true, so a second failure is passed
                                        // on instead of looping.
                                        if (!shouldGetNewToken) {
                                            Timber.v(throwable, "[TOKEN] Invalid refresh token, call get token");
                                            Token.clean(AccountManager.getPreferences(getContext()));
                                            // The flag is cleared before the recursive call.
                                            // Otherwise that call would see a running
                                            // synchronization and keep waiting on itself.
                                            TokenHelper.getInstance().finishSynchronization();
                                            tokenSubscribe = getToken(loginRequest);
                                        } else {
                                            Timber.i(throwable, "[TOKEN] Invalid login token, should logout");
                                            TokenHelper.getInstance().finishSynchronization();
                                            tokenSubscribe = Observable.error(throwable);
                                        }

                                        return tokenSubscribe;
                                    }
                                }).doOnNext(new Action1<Token>() {
                                    @Override
                                    public void call(final Token token) {
                                        // The token is stored before the flag is cleared, so
                                        // waiting callers find it when they read the preferences
                                        // again.
                                        if (token != null) {
                                            token.persist(AccountManager.getPreferences(getContext()), getGson());
                                            TokenHelper.getInstance().finishSynchronization();
                                        }

                                    }
                                });
                            } else {
                                Timber.d("[Token] Took active token");
                                result = Observable.just(refreshToken);
                            }
                        }
                        }

                        return result;
                    }
                });
        // Only TokenSynchronizationError is retried, after a one-second wait and with no limit.
        // Each resubscription runs the flatMap again, so a waiting caller either finds the stored
        // token or sees the flag still set. Any other error ends the stream.
        return result.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(final Observable<? extends Throwable> observable) {
                return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Throwable throwable) {
                        Observable result;
                        if (throwable instanceof TokenSynchronizationError) {
                            Timber.d("[TOKEN] Synchronization token is running, waiting...");
                            result = Observable.timer(1000l, TimeUnit.MILLISECONDS);
                        } else {
                            result = Observable.error(throwable);
                        }
                        return result;
                    }
                });
            }
        });
    }

    /**
     * A stored token gives a refresh grant, with the refresh token passed through Uri.encode. No
     * stored token gives a password grant, using the encoded login and password from the
     * LoginRequest.
     */
    final String getLoginParams(final LoginRequest loginRequest) {
        Token token = Token.retrieve(AccountManager.getPreferences(getContext()), getGson());
        boolean isLoginRequest = token == null;
        return isLoginRequest
                ? String.format("grant_type=password&client_id=%s&client_secret=%s&username=%s&password=%s", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", loginRequest.getEncodedLogin(), loginRequest.getEncodedPassword())
                : String.format("refresh_token=%s&grant_type=refresh_token&client_id=%s&client_secret=%s", Uri.encode(token.getRefreshToken()), "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
    }

}
