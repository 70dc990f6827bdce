/*
 * Opens an activation deep link: it sends the link's last path segment to the account provider
 * while a progress dialog is shown, then replaces the response or error with a matching alert
 * dialog. The Rx chain turns the server outcome into that dialog's observable, so the observer
 * reacts to the dialog's events rather than to the response itself. Any event from that stream
 * sends the user to a fresh login task. The stored subscription ties the request to the activity's
 * lifetime and is released in onDestroy.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

@IdentLock
@HideKeyboardInterface
public class ActivationActivity extends BaseActivity {

  /**
   * Shown before the request starts and dismissed in both the success and error branches, before
   * the result dialog appears.
   */
  SimpleProgressDialog progressDialog = new SimpleProgressDialog();

  @Inject
  AccountDataProvider accountDataProvider;

  /**
   * Kept so onDestroy can unsubscribe from the pending request and dialog chain.
   */
  Subscription subscription;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activation);
    progressDialog.show(getSupportFragmentManager(), "progress");
    // The activity needs a data URI; for a link ending in /activate/abc the value sent is "abc".
    Uri deeplink = getIntent().getData();

    subscription = accountDataProvider.callActivate(deeplink.getLastPathSegment())
        .flatMap(new Func1<ResultResponse, Observable<Void>>() {
          @Override public Observable<Void> call(ResultResponse resultResponse) {
            SimpleProgressDialog.dismiss(progressDialog);
            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            // Logs the whole response as pretty-printed JSON at debug level.
            Timber.d(builder.create().toJson(resultResponse));
            // Returning the dialog's observable means the next step waits on this dialog instead
            // of the server result.
            return AlertDialog.getInstance(getString(R.string.activated_dialog_title),
                getString(R.string.activation_dialog_message), getString(R.string.dialog_close))
                .showDialog(getSupportFragmentManager());
          }
        }, new Func1<Throwable, Observable<? extends Void>>() {
          @Override public Observable<? extends Void> call(Throwable throwable) {
            SimpleProgressDialog.dismiss(progressDialog);
            Observable<Void> retObs = null;
            // Network failures are checked first. Any other error without a response is treated as
            // server not responding; otherwise its response value is compared with 500 to choose the
            // dialog: 500 and above means server not responding, below 500 means the link was already used.
            if (throwable instanceof NetworkError) {
              // For example, a status of 404 reaches the link-already-used branch, while 503 or a
              // missing response reaches the server-not-responding branch.
              retObs = AlertDialog.getInstance(getString(R.string.no_intenet_available),
                  getString(R.string.activation_dialog_message_error), getString(R.string.dialog_close))
                  .showDialog(getSupportFragmentManager());
            } else if (!(throwable instanceof VolleyError)
                || ((VolleyError) throwable).networkResponse == null
                || ((VolleyError) throwable).networkResponse.statusCode >= 500) {
              retObs = AlertDialog.getInstance(getString(R.string.server_not_responding),
                  getString(R.string.activation_failed), getString(R.string.dialog_close))
                  .showDialog(getSupportFragmentManager());
            } else if (((VolleyError) throwable).networkResponse.statusCode < 500) {
              retObs = AlertDialog.getInstance(getString(R.string.server_activation_link_was_used_title),
                  getString(R.string.server_activation_link_was_used_message), getString(R.string.dialog_close))
                  .showDialog(getSupportFragmentManager());
            }
            return retObs;
          }
        }, new Func0<Observable<? extends Void>>() {
          @Override public Observable<? extends Void> call() {
            return null;
          }
        }).subscribe(new Observer<Void>() {

          // NEW_TASK with CLEAR_TASK removes this activity and everything under it, so Back cannot
          // return to the activation screen; the login screen is also kept out of recents.
          private void exit() {
            Intent intent = new Intent(ActivationActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
          }

          // Completion, error and each emitted item all lead to the same exit to login.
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

  /**
   * Unsubscribing before super stops late callbacks from showing dialogs or starting activities
   * once the activity is being destroyed.
   */
  @Override protected void onDestroy() {
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }

  /**
   * Overrides the base class hook with this screen's title resource.
   */
  @Override protected int getLabel() {
    return R.string.title_activate_link;
  }
}
