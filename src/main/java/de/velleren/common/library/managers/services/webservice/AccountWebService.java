/*
 * Wraps account HTTP calls as RxJava Observables. Each method returns a deferred Observable that,
 * on subscription, builds one GsonRequest and hands it to the inherited callMethod. The request
 * carries the HTTP method, a URL built from getEndpoint(), an optional body serialized with the
 * shared Gson, the response class, the subscriber itself and one of the header maps. Nothing here
 * signals the subscriber directly except getDateOfDataPrivacy. That method bypasses the request
 * queue: it reads a web page through URLConnection on the subscribing thread and scrapes a date
 * from it. No state is kept between calls, so each subscription issues a fresh request.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.AboutUsResponse;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.common.library.model.account.EmailRequest;
import de.velleren.common.library.model.account.EmailResultResponse;
import de.velleren.common.library.model.account.LifeviewConfiguration;
import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.common.library.model.account.TermsAndConditionsRequest;
import de.velleren.common.library.model.account.TermsAndConditionsResponse;
import de.velleren.common.library.model.account.TriplogConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class AccountWebService extends OAuthBaseWebService {

    public AccountWebService(WebService webService) {

        super(webService);
    }

    public Observable<AccountBase> getAccountInfo() {

        return Observable.create(new Observable.OnSubscribe<AccountBase>() {
            @Override
            public void call(Subscriber<? super AccountBase> subscriber) {

                // The request is built only inside call(), so nothing is sent until subscription,
                // and subscribing twice sends two GET requests to the currentAccount path.
                callMethod(new GsonRequest<AccountBase>(Request.Method.GET, getEndpoint().getAccountUrl() + "/currentAccount", AccountBase.class, subscriber, getHeaders()));
            }
        });
    }

    public Observable<AccountBase> createAccount(final AccountCreateRequest request) {

        // These fields are set eagerly, when createAccount is called rather than at subscription.
        // Any configurations the caller put on the request are replaced by freshly constructed
        // default instances, and GPS storage is always forced on.
        request.setGpsStorageAllowed(true);
        LifeviewConfiguration lifeviewConfiguration = new LifeviewConfiguration();
        request.setLifeviewConfiguration(lifeviewConfiguration);
        TriplogConfiguration triplogConfiguration = new TriplogConfiguration();
        request.setTriplogConfiguration(triplogConfiguration);

        return Observable.create(new Observable.OnSubscribe<AccountBase>() {
            @Override
            public void call(Subscriber<? super AccountBase> subscriber) {

                // The request is serialized at subscription time, so changes made to it between
                // the createAccount call and subscribing are still sent. Sign-up uses the simple
                // headers rather than getHeaders.
                callMethod(new GsonRequest<AccountBase>(Request.Method.POST, getEndpoint().getAccountUrl() + "/acc", getGson().toJson(request), AccountBase.class, subscriber, getSimpleHeaders()));
            }
        });

    }

    public Observable<AccountBase> deleteAccount(final long userId) {

        return Observable.create(new Observable.OnSubscribe<AccountBase>() {
            @Override
            public void call(Subscriber<? super AccountBase> subscriber) {

                // The account id becomes the last path segment, for example id 42 gives the path
                // /acc/42.
                callMethod(new GsonRequest<AccountBase>(Request.Method.DELETE, getEndpoint().getAccountUrl() + "/acc/" + userId, AccountBase.class, subscriber, getEmptyContentHeaders()));
            }
        });
    }


    public Observable<ResultResponse> changePassword(final PasswordRequest request) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // Same body and headers as changePasswordImmediately; only the path differs
                // (changePassword here).
                callMethod(new GsonRequest<ResultResponse>(Request.Method.POST, getEndpoint().getAccountUrl() + "/changePassword", getGson().toJson(request), ResultResponse.class, subscriber, getHeaders()));
            }
        });
    }
    
    public Observable<ResultResponse> changePasswordImmediately(final PasswordRequest request) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // Posts to the changePasswordInstant path instead of changePassword.
                callMethod(new GsonRequest<ResultResponse>(Request.Method.POST, getEndpoint().getAccountUrl() + "/changePasswordInstant", getGson().toJson(request), ResultResponse.class, subscriber, getHeaders()));
            }
        });
    }


    public Observable<ResultResponse> changeEmail(final EmailRequest request) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                callMethod(new GsonRequest<ResultResponse>(Request.Method.POST, getEndpoint().getAccountUrl() + "/changeEmail", getGson().toJson(request), ResultResponse.class, subscriber, getHeaders()));
            }
        });
    }

    public Observable<AccountBase> updateAccount(final AccountBase base) {

        return Observable.create(new Observable.OnSubscribe<AccountBase>() {
            @Override
            public void call(Subscriber<? super AccountBase> subscriber) {

                // getAccountId() and the JSON body are both read when subscribed, so the path id
                // and the serialized account always come from the same object state.
                callMethod(new GsonRequest<AccountBase>(Request.Method.PUT, getEndpoint().getAccountUrl() + "/acc/" + base.getAccountId(), getGson().toJson(base), AccountBase.class, subscriber, getHeaders()));
            }
        });
    }

    public Observable<TermsAndConditionsResponse> getTermsAndConditions(final TermsAndConditionsRequest request) {

        return Observable.create(new Observable.OnSubscribe<TermsAndConditionsResponse>() {
            @Override
            public void call(Subscriber<? super TermsAndConditionsResponse> subscriber) {

                // The request object is serialized into the body of this GET call.
                callMethod(
                        new GsonRequest<TermsAndConditionsResponse>(Request.Method.GET,
                                getEndpoint().getTermsAndConditions(), getGson().toJson(request), TermsAndConditionsResponse.class, subscriber,
                                getHeaders()));
            }
        });
    }

    public Observable<AboutUsResponse> getAboutUs() {

        return Observable.create(new Observable.OnSubscribe<AboutUsResponse>() {
            @Override
            public void call(Subscriber<? super AboutUsResponse> subscriber) {

                // A null body is passed, so only the URL and headers identify the request.
                callMethod(
                        new GsonRequest<AboutUsResponse>(Request.Method.GET,
                                getEndpoint().getAboutUs(), null, AboutUsResponse.class, subscriber,
                                getHeaders()));
            }
        });
    }

    public Observable<ResultResponse> callResetPassword(final String email) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // The email is appended to the path exactly as given, and an empty string is sent
                // as the body.
                callMethod(
                        new GsonRequest<ResultResponse>(Request.Method.POST,
                                getEndpoint().getAccountUrl() + "/resetPassword/" + email, "",
                                ResultResponse.class, subscriber, getSimpleHeaders()));
            }
        });
    }

    public Observable<ResultResponse> callConfirmResetPassword(final String activationCode,
                                                               final PasswordRequest request) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // The activation code goes into the path while the new password travels as the
                // JSON body, sent with the simple headers.
                callMethod(
                        new GsonRequest<ResultResponse>(Request.Method.POST,
                                getEndpoint().getAccountUrl() + "/passwordResetConfirmation/" + activationCode,
                                getGson().toJson(request), ResultResponse.class, subscriber, getSimpleHeaders()));
            }
        });
    }

    public Observable<ResultResponse> callConfirmChangePassword(final String activationCode) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // No body argument is passed. getHeadersWithContentType resolves to the same map
                // as getSimpleHeaders in the base class.
                callMethod(
                        new GsonRequest<ResultResponse>(Request.Method.POST,
                                getEndpoint().getAccountUrl() + "/passwordChangeConfirmation/" + activationCode, ResultResponse.class, subscriber,
                                getHeadersWithContentType()));
            }
        });
    }

    public Observable<ResultResponse> callActivate(final String activationCode) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // Activation is a GET with the code as the last path segment and the empty-content
                // headers.
                callMethod(new GsonRequest<ResultResponse>(Request.Method.GET, getEndpoint().getAccountUrl() + "/activate/" + activationCode, ResultResponse.class, subscriber, getEmptyContentHeaders()));
            }
        });
    }

    public Observable<EmailResultResponse> callActivateEmailChange(final String activationCode) {

        return Observable.create(new Observable.OnSubscribe<EmailResultResponse>() {
            @Override
            public void call(Subscriber<? super EmailResultResponse> subscriber) {

                // Unlike callActivate, this is a POST with an empty string body, and it expects an
                // EmailResultResponse.
                callMethod(new GsonRequest<EmailResultResponse>(Request.Method.POST, getEndpoint().getAccountUrl() + "/confirm/" + activationCode, "", EmailResultResponse.class, subscriber, getEmptyContentHeaders()));
            }
        });
    }

    public Observable<ResultResponse> callAcceptTermsAndConditions(final String date) {

        return Observable.create(new Observable.OnSubscribe<ResultResponse>() {
            @Override
            public void call(Subscriber<? super ResultResponse> subscriber) {

                // The date string is appended directly after the question mark as the whole query
                // string, and the body is an empty JSON object.
                callMethod(
                        new GsonRequest<ResultResponse>(Request.Method.POST,
                                getEndpoint().getAccountUrl() + "/acceptTermsAndConditions?" + date, "{}",
                                ResultResponse.class, subscriber, getHeaders()));
            }
        });
    }

    /**
     * Loads the privacy policy page from the configured link and extracts the text of the element
     * with id legal-policy-date. The page is read synchronously on the subscribing thread. At most
     * one value is emitted: the date, or null if the element is not found. With no link configured
     * nothing is emitted at all and the sequence completes at once.
     */
    public Observable<String> getDateOfDataPrivacy() {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                String date = null;
                // The link comes from the library singleton's web service rather than the one held
                // by this instance.
                String link =
                        VellerenLibrary.getInstance().getWebService().getEndpoint()
                                .getPrivacyPolicy();
                if (link != null) {

                    BufferedReader bufferedReader = null;
                    try {
                        URL url = new URL(link);
                        URLConnection conn = url.openConnection();
                        StringBuilder stringBuilder = new StringBuilder();

                        // Reading starts only after connecting; a failure to connect or open the
                        // stream lands in the IOException handler below.
                        bufferedReader =
                                new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;
                        // Lines are concatenated without separators. The line containing the
                        // marker is appended before the loop stops, so the tag can still be
                        // matched when it sits whole on that line. If it is split across lines,
                        // reading stops early and null is emitted.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                            if (line.contains("legal-policy-date")) {
                                // Closing here ends reading early; the finally block closes the
                                // reader again, which BufferedReader tolerates.
                                bufferedReader.close();
                                break;
                            }
                        }

                        String webSource = stringBuilder.toString();
                        Pattern pattern =
                                Pattern.compile("<b id=\"legal-policy-date\">(.*?)</b>");
                        Matcher matcher = pattern.matcher(webSource);
                        // The lazy group stops at the first closing b tag. If several matches
                        // exist, the loop keeps the last; with input <b
                        // id="legal-policy-date">X</b> the result is X.
                        while (matcher.find()) {
                            date = matcher.group(1);
                        }
                        subscriber.onNext(date);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        // A malformed link also ends here, because MalformedURLException is a
                        // subclass of IOException.
                        subscriber.onError(e);
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }
}
