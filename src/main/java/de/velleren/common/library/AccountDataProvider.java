/*
 * Exposes account operations to the app by delegating to one AccountManager built from the
 * library's web service, database, Gson and context. Most methods return the manager's observables
 * unchanged. Email-change activation also updates the session stored on the device. Login
 * credentials and the user account are read and written as Gson in the manager's shared
 * preferences. The constructor registers this provider on the library, and
 * ConnectedVehicleProvider reads the account manager through that registration, so this provider
 * must be built first.
 */
package de.velleren.common.library;

import android.content.Context;

import com.google.gson.Gson;

import de.velleren.common.library.managers.AccountManager;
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
import de.velleren.common.library.model.request.LoginRequest;

import rx.Observable;

public class AccountDataProvider {

    private final AccountManager accountManager;

    /**
     * Package-private so that ActivateEmailChangeAction can reach the same preferences and Gson
     * instance.
     */
    final Context context;
    final Gson gson;

    public AccountDataProvider(VellerenLibrary library) {
        accountManager = new AccountManager(
                library.getWebService(),
                library.getDatabase(),
                library.getGson(),
                library.getContext());
        // Makes this provider, and through it the account manager, reachable from the library for
        // providers built later.
        library.setAccountDataProvider(this);
        context = library.getContext();
        gson = library.getGson();
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public Observable<Token> callLogin(LoginRequest request) {
        return accountManager.callLogin(request);
    }

    public Observable<AccountBase> callGetUser() {
        return accountManager.callGetUser();
    }

    /**
     * The user is read now, when this method is called, and just re-emits that same value to every
     * subscriber.
     */
    public Observable<AccountBase> getCurrentUser() {
        return Observable.just(accountManager.getCurrentUser());
    }

    /**
     * Same lookup without the observable wrapper, for callers that need the value synchronously.
     */
    public AccountBase getCurrentUserQuick() {
        return accountManager.getCurrentUser();
    }

    public Observable<AccountBase> callCreateUser(AccountCreateRequest accountCreateRequest) {
        return accountManager.callCreateUser(accountCreateRequest);
    }

    public Observable<AccountBase> callDeleteAccount() {
        return accountManager.callDeleteAccount();
    }

    /**
     * Without an argument, the token is requested as not for trip recording (false).
     */
    public Observable<Token> callActiveToken() {
        return accountManager.callActiveToken(false);
    }

    public Observable<Token> refreshToken(LoginRequest loginRequest) {
        return accountManager.refreshToken(loginRequest);
    }

    public Observable<Token> callActiveToken(boolean isTripRecording) {
        return accountManager.callActiveToken(isTripRecording);
    }

    public Observable<AccountBase> callChangeUserData(AccountBase accountBase) {
        return accountManager.callChangeUserData(accountBase);
    }

    public Observable<ResultResponse> callChangeEmail(EmailRequest emailRequest) {
        return accountManager.callChangeEmail(emailRequest);
    }

    public Observable<ResultResponse> callChangePassword(String token, PasswordRequest passwordRequest) {
        return accountManager.callChangePassword(token, passwordRequest);
    }

    public Observable<ResultResponse> callChangePasswordImmediately(String token, PasswordRequest passwordRequest) {
        return accountManager.callChangePasswordImmediately(token, passwordRequest);
    }

    public Observable<TermsAndConditionsResponse> callGetTermsAndConditions(TermsAndConditionsRequest termsAndConditionsRequest) {
        return accountManager.callGetTermsAndConditions(termsAndConditionsRequest);
    }

    public Observable<ResultResponse> callSetTermsAndConditions(String version) {
        return accountManager.callSetTermsAndConditions(version);
    }

    public Observable<String> callGetDateOfDataPrivacy() {
        return accountManager.callGetDateOfDataPrivacy();
    }

    @Deprecated
    public Observable<AboutUsResponse> callGetAboutUs() {
        return accountManager.callGetAboutUs();
    }

    public Observable<ResultResponse> callResetPassword(String email) {
        return accountManager.callResetPassword(email);
    }

    public Observable<ResultResponse> callConfirmResetPassword(String token, PasswordRequest passwordRequest) {
        return accountManager.callConfirmResetPassword(token, passwordRequest);
    }

    public Observable<ResultResponse> callConfirmChangePassword(String token) {
        return accountManager.callConfirmChangePassword(token);
    }

    public Observable<ResultResponse> callActivate(String token) {
        return accountManager.callActivate(token);
    }

    /**
     * Before each response reaches the subscriber, ActivateEmailChangeAction rewrites the stored
     * account email and the saved login to the new address.
     */
    public Observable<EmailResultResponse> callActivateEmailChange(String token) {
        return accountManager.callActivateEmailChange(token)
                .doOnNext(new ActivateEmailChangeAction(AccountDataProvider.this));

    }

    /**
     * Reads the saved login from the manager's shared preferences and deserializes it with the
     * shared Gson instance.
     */
    public LoginRequest getPersistedCredentials() {
        return LoginRequest.retrieve(AccountManager.getPreferences(context), gson);
    }

    /**
     * Overwrites the saved login in the same preferences; getPersistedCredentials reads back what
     * this writes.
     */
    public void persistCredentials(LoginRequest credentials) {
        credentials.persist(AccountManager.getPreferences(context), gson);
    }

    public void markUserAsFirstLogged(AccountBase accountBase) {
        accountManager.setFirstLogin(accountBase);
    }

    public void wipeDatabase() {
        accountManager.wipeDatabase();
    }

    public Observable<Status> callLogout() {
        return accountManager.callLogout();
    }

    /**
     * Stores the account in the preferences where ActivateEmailChangeAction later looks it up with
     * AccountBase.retrieve.
     */
    public void persistUserAccount(AccountBase user) {
        user.persist(AccountManager.getPreferences(context), gson);
    }

}
