/*
 * Keeps the local session in step with a confirmed email change. When the changed account is the
 * one stored on the device, its token is cleared, and both the stored account and the saved login
 * switch to the new address.
 */
package de.velleren.common.library;

import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.EmailResultResponse;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.request.LoginRequest;

import rx.functions.Action1;

/**
 * RxJava Action used to update current user account session
 * (email stored in SharedPreferences)
 */
class ActivateEmailChangeAction implements Action1<EmailResultResponse> {

    final AccountDataProvider dataProvider;

    ActivateEmailChangeAction(AccountDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void call(EmailResultResponse emailChangeResponse) {
        AccountBase accountBase = AccountBase.retrieve(
                AccountManager.getPreferences(dataProvider.context),
                dataProvider.gson);

        // If no account is stored, or the stored one has another user ID, local data is left
        // untouched.
        if (accountBase != null && accountBase.getUserId().equals(emailChangeResponse.getUserId())) {

            Token.clean(AccountManager.getPreferences(dataProvider.context));
            accountBase.setMail(emailChangeResponse.getNewEmail());
            accountBase.persist(AccountManager.getPreferences(dataProvider.context), dataProvider.gson);

            // Only the login field is replaced; the rest of the saved credentials is written back
            // unchanged.
            LoginRequest loginRequest = dataProvider.getPersistedCredentials().setLogin(emailChangeResponse.getNewEmail());
            dataProvider.persistCredentials(loginRequest);
        }
    }
}
