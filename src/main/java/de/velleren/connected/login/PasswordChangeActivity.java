/*
 * Confirms a password change from a link. It shows a progress dialog and sends the last path
 * segment of the launching intent's data URI to AccountDataProvider.callConfirmChangePassword.
 * flatMap turns a response or an error into the observable returned by AlertDialog.showDialog, and
 * the observer then opens LoginActivity in a new, cleared task from any of its callbacks. The
 * subscription is kept in a field so onDestroy can cancel it.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.NetworkError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class PasswordChangeActivity extends BaseActivity {
  @Inject
  AccountDataProvider accountDataProvider;
  Subscription subscription;
  SimpleProgressDialog progressDialog = new SimpleProgressDialog();


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_change);

    progressDialog.show(getSupportFragmentManager(), "progress");

    // Expects the intent to carry a data URI. ProtocolSwitchActivity forwards the deep-link URI it
    // received, and the last path segment of that URI is the confirmation token passed below.
    Uri uri = getIntent().getData();

    subscription = accountDataProvider.callConfirmChangePassword(uri.getLastPathSegment())
        .flatMap(new Func1<ResultResponse, Observable<Void>>() {
          @Override public Observable<Void> call(ResultResponse resultResponse) {
            SimpleProgressDialog.dismiss(progressDialog);
            // The pretty-printed response goes only to the debug log and does not change the flow.
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Timber.d(gson.toJson(resultResponse));
            return AlertDialog.getInstance(getString(R.string.password_has_been_changed_title),
                getString(R.string.password_has_been_changed_msg),
                getString(R.string.dialog_close))
                .showDialog(getSupportFragmentManager());
          }
        }, new Func1<Throwable, Observable<? extends Void>>() {
          @Override public Observable<? extends Void> call(Throwable throwable) {
            SimpleProgressDialog.dismiss(progressDialog);
            // A Volley NetworkError gets the no-internet texts. Every other throwable, server
            // errors included, gets the server-not-responding texts.
            if (throwable instanceof NetworkError) {
              return AlertDialog.getInstance(getString(R.string.no_intenet_available),
                  getString(R.string.activation_dialog_message_error),
                  getString(R.string.dialog_close))
                  .showDialog(getSupportFragmentManager());
            } else {
              return AlertDialog.getInstance(getString(R.string.server_not_responding),
                  getString(R.string.activation_failed),
                  getString(R.string.dialog_close))
                  .showDialog(getSupportFragmentManager());
            }
          }
        }, new Func0<Observable<? extends Void>>() {
          @Override public Observable<? extends Void> call() {
            return null;
          }
        }).subscribe(new Observer<Void>() {
          private void exit() {
            Intent loginActivity = new Intent(PasswordChangeActivity.this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back from
            // the login screen does not return here. EXCLUDE_FROM_RECENTS keeps that task out of
            // the recents list.
            loginActivity.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginActivity);
            overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
          }

          // onNext, onCompleted and onError all end in exit(), so the user reaches the login
          // screen whatever the confirmation result.
          @Override public void onCompleted() {
            exit();
          }

          @Override public void onError(Throwable e) {
            exit();
          }

          @Override public void onNext(Void aVoid) {
            exit();
          }
        });
  }

  @Override protected int getLabel() {
    return R.string.title_password_change_link;
  }

  @Override protected void onDestroy() {
    // Unsubscribing stops the observer from starting LoginActivity after this activity is gone.
    // The null check covers a destroy that happens before onCreate assigned the field.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }


}
