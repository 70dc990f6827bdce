/*
 * Wraps the account web calls in RxJava observables and keeps the signed-in user's token, login
 * request and account details in one private preferences file. Most changes to an account first
 * fetch a fresh token with the stored login request and then send the change in a flatMap, so the
 * change only runs after the token call succeeds. A second preferences file keyed by user id
 * records whether each user has logged in before. Logout clears the stored credentials and resets
 * the dongle manager. No network call runs until the returned observable is subscribed.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.AccountWebService;
import de.velleren.common.library.managers.services.webservice.VehicleCheckWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.AboutUsResponse;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.common.library.model.account.EmailRequest;
import de.velleren.common.library.model.account.EmailResultResponse;
import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.account.TermsAndConditionsRequest;
import de.velleren.common.library.model.account.TermsAndConditionsResponse;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.request.LoginRequest;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeRedo;

public class AccountManager extends BaseManager {

    /**
     * Used to open both preferences files; it is held for the manager's lifetime.
     */
    final Context context;
    /**
     * Account-specific wrapper built over the shared WebService, which the base class also keeps
     * for other services such as the vehicle check.
     */
    final AccountWebService webService;


    //region Constructor
    public AccountManager(WebService aWebService, DatabaseService aDatabaseService, Gson aGson,
                          Context aContext) {
        super(aWebService, aDatabaseService, aGson);
        webService = new AccountWebService(aWebService);
        context = aContext;
    }

    //endregion

    public static SharedPreferences getPreferences(Context aContext) {
        // Token, LoginRequest and AccountBase all persist to and retrieve from this one file, so
        // any caller holding a Context can read the same state this manager writes.
        return aContext.getSharedPreferences("de.velleren.connected.user.preferences", Context
                .MODE_PRIVATE);
    }

    public Observable<Token> callLogin(LoginRequest aLoginRequest) {
        // Drops the stored token before requesting a new one, so that if the call fails no old
        // token is left behind.
        Token.clean(getPreferences(context));
        return webService.getToken(aLoginRequest);
    }

    /**
     * Method returns account info of the current authenticated user from the web service
     *
     * @return Observable that emits account info object that is related to current
     * authenticated user. Before emissions, function will set isFirstLogin field of AccountBase
     * and persist the account in Shared Preferences
     * @see AccountBase#getFirstLogin()
     */
    public Observable<AccountBase> callGetUser() {
        // getAccountInfo is not called here until the caller subscribes.
        return webService.getAccountInfo()
                         .map(new Func1<AccountBase, AccountBase>() {
                             @Override
                             public AccountBase call(AccountBase accountBase) {
                                 // Uses the read-only check, so fetching the user does not mark
                                 // them as seen; only setFirstLogin records that.
                                 accountBase.setFirstLogin(checkIfUserOnTheList(accountBase
                                                                                        .getUserId()));
                                 return accountBase;
                             }
                         })
                         .doOnNext(new Action1<AccountBase>() {
                             @Override
                             public void call(AccountBase account) {
                                 account.persist(getPreferences(context), getGson());
                             }
                         });
    }

    public AccountBase getCurrentUser() {
        // Reads the account last persisted by callGetUser, callChangeUserData or setFirstLogin,
        // not the server's current copy.
        return AccountBase.retrieve(getPreferences(context), getGson());
    }

    public Observable<AccountBase> callCreateUser(AccountCreateRequest aRequest) {
        return webService.createAccount(aRequest);
    }

    public Observable<AccountBase> callDeleteAccount() {
        // The account id comes from the stored account, so callGetUser or setFirstLogin must have
        // persisted one first.
        return webService.deleteAccount(AccountBase.retrieve(getPreferences(context), getGson())
                                                   .getAccountId());
    }

    public Observable<Token> refreshToken(LoginRequest aLoginRequest) {
        // Unlike callLogin, this leaves the stored token in place while the new one is fetched.
        return this.webService.getToken(aLoginRequest);
    }

    /**
     * Picks among three token sources. With aForce the stored token is emitted as is, even if
     * expired or absent. Without it, a missing or expired token leads to a new request built from
     * the stored login. A valid token is written back and emitted.
     */
    public Observable<Token> callActiveToken(final boolean aForce) {
        final Token token = Token.retrieve(getPreferences(context),
                                           getGson());
        Observable<Token> tokenObservable;
        if (aForce) {
            tokenObservable = Observable.just(token);
        }
        else if (token == null || token.isExpired()) {
            // The token from this request is emitted but not written to preferences here.
            tokenObservable = refreshToken(LoginRequest.retrieve(getPreferences(context),
                                                                 getGson()));
        }
        else {
            token.persist(getPreferences(context),
                          getGson());
            tokenObservable = Observable.just(token);
        }

        return tokenObservable;
    }

    public Observable<AccountBase> callChangeUserData(final AccountBase aBase) {
        // Logs in again with the stored credentials (which also clears the stored token), tries
        // the update up to twice with a 300 ms delay after each, waits another 500 ms, then
        // reloads the account from the server and persists that copy rather than the update's own
        // response.
        return callLogin(LoginRequest.retrieve(getPreferences(context), getGson()))
                .flatMap(new Func1<Token, Observable<AccountBase>>() {

                    @Override
                    public Observable<AccountBase> call(Token token) {
                        // The update is tried twice. If the second attempt also fails, its error
                        // is passed on to the caller.
                        return webService.updateAccount(aBase)
                                         .delay(300, TimeUnit.MILLISECONDS)
                                         .onErrorResumeNext(new Func1<Throwable, Observable<? extends
                                                 AccountBase>>() {
                                             @Override
                                             public Observable<? extends AccountBase>
                                             call(Throwable throwable) {
                                                 return webService
                                                         .updateAccount(aBase)
                                                         .delay(300, TimeUnit
                                                                 .MILLISECONDS)
                                                         .onErrorResumeNext(new Func1<Throwable,
                                                                 Observable<? extends
                                                                         AccountBase>>() {
                                                             @Override
                                                             public Observable<? extends
                                                             AccountBase> call(Throwable
                                                                                       throwable) {
                                                                 return Observable.<AccountBase>error(throwable);
                                                             }
                                                         });
                                             }
                                         });
                    }

                })
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<AccountBase, Observable<AccountBase>>() {
                    @Override
                    public Observable<AccountBase> call(AccountBase accountBase) {
                        // The reply of updateAccount is dropped here; the persisted data is this
                        // fresh server read.
                        return webService.getAccountInfo();
                    }
                })
                .doOnNext(new Action1<AccountBase>() {
                    @Override
                    public void call(AccountBase account) {
                        account.persist(getPreferences(context), getGson());
                    }
                });
    }

    public Observable<ResultResponse> callChangeEmail(final EmailRequest aEmailRequest) {
        // Mutates the caller's request in place by stamping the stored account id on it.
        aEmailRequest.setAccountId(AccountBase.retrieve(getPreferences(context), getGson()).getAccountId());
        LoginRequest lrq = LoginRequest.retrieve(getPreferences(context), getGson());
        return webService.getToken(lrq).flatMap(new Func1<Token, Observable<ResultResponse>>() {
            @Override
            public Observable<ResultResponse> call(Token aToken) {
                // OnSubscribeRedo.retry resubscribes the change-email call after an error up to 3
                // more times; the last error then reaches the caller.
                return OnSubscribeRedo.retry(webService.changeEmail(aEmailRequest), 3);
            }
        });
    }

    public Observable<ResultResponse> callChangePassword(String aOldPassword, final PasswordRequest aRequest) {
        aRequest.setAccountId(AccountBase.retrieve(getPreferences(context), getGson()).getAccountId());
        LoginRequest lrq = LoginRequest.retrieve(getPreferences(context), getGson());
        // The token is fetched with the old password, so a wrong old password makes the token call
        // fail and the change is never sent.
        lrq.setPassword(aOldPassword);
        return webService.getToken(lrq).flatMap(new Func1<Token, Observable<ResultResponse>>() {
            @Override
            public Observable<ResultResponse> call(Token aToken) {
                // Uses the same flow as callChangePasswordImmediately and differs only in the
                // endpoint called.
                return webService.changePassword(aRequest);
            }
        });
    }

    public Observable<ResultResponse> callChangePasswordImmediately(String aOldPassword, final PasswordRequest
            aRequest) {
        aRequest.setAccountId(AccountBase.retrieve(getPreferences(context), getGson()).getAccountId());
        LoginRequest lrq = LoginRequest.retrieve(getPreferences(context), getGson());
        lrq.setPassword(aOldPassword);
        return webService.getToken(lrq).flatMap(new Func1<Token, Observable<ResultResponse>>() {
            @Override
            public Observable<ResultResponse> call(Token aToken) {
                return webService.changePasswordImmediately(aRequest);
            }
        });
    }

    public Observable<TermsAndConditionsResponse> callGetTermsAndConditions(TermsAndConditionsRequest aRequest){
        return webService.getTermsAndConditions(aRequest);
    }

    public Observable<ResultResponse> callSetTermsAndConditions(final String date) {
        // Fetches a token with the stored login before accepting the terms for the given date.
        LoginRequest lrq = LoginRequest.retrieve(getPreferences(context), getGson());
        return webService.getToken(lrq).flatMap(new Func1<Token, Observable<ResultResponse>>() {
            @Override
            public Observable<ResultResponse> call(Token token) {
                return webService.callAcceptTermsAndConditions(date);
            }
        });
    }

    public Observable<AboutUsResponse> callGetAboutUs() {
        return webService.getAboutUs();
    }

    public Observable<ResultResponse> callResetPassword(String aEmail) {
        return webService.callResetPassword(aEmail);
    }

    public Observable<ResultResponse> callConfirmResetPassword(String aCode, PasswordRequest aRequest) {
        return webService.callConfirmResetPassword(aCode, aRequest);
    }

    public Observable<ResultResponse> callConfirmChangePassword(String aCode) {
        return webService.callConfirmChangePassword(aCode);
    }

    public Observable<ResultResponse> callActivate(String aCode) {
        return webService.callActivate(aCode);
    }

    public Observable<EmailResultResponse> callActivateEmailChange(String aCode) {
        return webService.callActivateEmailChange(aCode);
    }

    public Observable<String> callGetDateOfDataPrivacy() {
        return webService.getDateOfDataPrivacy();
    }

    public Observable<Status> callLogout() {
        // Clearing the token first means callActiveToken without force will request a new one,
        // which fails until credentials are stored again.
        Token.clean(getPreferences(context));
        LoginRequest lrq = LoginRequest.retrieve(getPreferences(context), getGson());
        // The login request stays stored without its password and marked as not logged in, so the
        // user name can still be read back.
        lrq.setPassword(null);
        lrq.setLoggedSuccessfuly(false);
        lrq.persist(getPreferences(context), getGson());
        // Forgets the paired dongle address and restarts it, so a new login does not reuse the old
        // connection.
        DongleMgr.getInstance().setDongleMAC(null);
        DongleMgr.getInstance().restartDiax();
        return Observable.just(new Status());
    }

    public void wipeDatabase() {
        // Runs the database helper's upgrade routine with 0 for both versions; whatever that
        // routine removes or recreates is what this call clears.
        getDatabase().getDatabase()
                     .onUpgrade(getDatabase().getDatabase().getSQLiteDatabase(), 0, 0);
    }

    /**
     * Update AccountBase with field isFirstLogin and persist information in Shared Preferences
     *
     * @param aBase Current AccountBase object that will be updated and persisted in Shared
     *              Preferences
     * @see AccountBase#setFirstLogin(boolean)
     * @see AccountBase#persist(SharedPreferences, Gson)
     */
    public void setFirstLogin(AccountBase aBase) {
        // Unlike callGetUser, this marks the user as seen, so only the first call for a given id
        // stores true.
        aBase.setFirstLogin(logUserInLocalList(aBase.getUserId()));
        aBase.persist(getPreferences(context), getGson());
    }

    /**
     * A method used to indicate the first login of new user. Each user is represented by a
     * UserId which is the key in SharedPreferences.
     * <p> Invocation of Android's preferences edit() and apply() methods is done to ensure
     * the information about the first login is persisted in local shared preferences.
     *
     * @return isFirstLogin value, true if this is the first login of user from the list
     */
    private boolean logUserInLocalList(String aUserId) {
        SharedPreferences usersPreferences = context.getSharedPreferences
                ("de.velleren.connected.user.list.preferences", Context.MODE_PRIVATE);

        // Ids never stored default to true. For an id "u1" seen for the first time: getBoolean
        // gives true, false is written, and true is returned. A later call reads false and writes
        // nothing.
        final boolean isFirstLogin = usersPreferences.getBoolean(aUserId, true);

        if (isFirstLogin) {
            // apply() writes asynchronously, but the in-memory value changes at once, so a second
            // call in the same process already sees false.
            usersPreferences.edit().putBoolean(aUserId, false).apply();
        }
        return isFirstLogin;
    }

    /**
     * A method used to check if the user already exists in Shared Preferences
     *
     * @param aUserId The user's id in String format
     * @return aUserId's value, false once this user has been logged in the list, true by default
     */
    final boolean checkIfUserOnTheList(String aUserId) {
        SharedPreferences usersPreferences = context.getSharedPreferences
                ("de.velleren.connected.user.list.preferences", Context.MODE_PRIVATE);

        // Returns true for any id not yet recorded, including the first fetch of a new user.
        return usersPreferences.getBoolean(aUserId, true);
    }

    /**
     * Records an OK health check of the vehicle for the current user, now, on the backend.
     */
    public Observable<VehicleHealthCheck> recordCheck(String vehicleId) {
        // Needs a stored current user, since the user id comes from getCurrentUser; the time stamp
        // is the device clock in milliseconds.
        return new VehicleCheckWebService(getWebService()).createHealthCheckEvent(new VehicleHealthCheck(vehicleId,
                getCurrentUser().getUserId(), 0, System.currentTimeMillis(), VehicleHealthCheck.OK));
    }
}
