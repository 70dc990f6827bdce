/*
 * Helpers for a missing Google account: a check, and a dialog that, when it completes, opens the
 * system add-account flow for the com.google account type.
 */
package de.velleren.connected.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.AlertDialog;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class GoogleAccountUtil {
    /**
     * Returns true without reading the context.
     */
    public static boolean deviceHasGoogleAccount(Context context) {
        return true;
    }

    /**
     * The context must be a FragmentActivity, because it is cast both for the fragment manager and
     * as the Activity that starts the add-account flow. Only completion of the dialog's observable
     * starts that flow; errors and emitted items are ignored.
     */
    public static void showMissingGoogleAccountDialog(final Context context) {
        AlertDialog.getInstance(context, R.string.alert_dialog_missing_google_acount_title, R.string.alert_dialog_missing_google_acount_message)
                .showDialog(((FragmentActivity) context).getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        AccountManager accountManager = AccountManager.get(context);
                        accountManager.addAccount("com.google", null, null, null, (Activity) context, null, null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }
}
