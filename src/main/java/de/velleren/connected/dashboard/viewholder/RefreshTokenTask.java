/*
 * Refreshes the login token. It rebuilds the saved login request from the account preferences of
 * the holder's view context and hands it to the account manager, ignoring success and only logging
 * failure.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.request.LoginRequest;

import timber.log.Timber;

class RefreshTokenTask implements Runnable {
    final ButtonsViewHolder holder;
    RefreshTokenTask(ButtonsViewHolder holder){
        this.holder = holder;
    }

    @Override public void run() {
        // No scheduler is chosen here, so the work runs wherever the returned observable runs it,
        // and the subscription is not kept. Passing an error handler stops RxJava from throwing
        // OnErrorNotImplementedException when the refresh fails.
        holder.accountDataProvider.getAccountManager()
                .refreshToken(LoginRequest.retrieve(AccountManager.getPreferences(holder.itemView.getContext()),VellerenLibrary.getInstance().getGson()))
                .subscribe(token -> { }, throwable -> Timber.e(throwable, "Token refresh failed"));

    }
}
