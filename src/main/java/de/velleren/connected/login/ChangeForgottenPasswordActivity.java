/*
 * Lets a user choose a new password after opening a reset link. A watcher rates the password as it
 * is typed and updates a progress bar, colour and label. saveChangedPassword checks both fields;
 * when the strength and match rules pass, it sends the new password with the link's last path
 * segment. The request runs on an IO thread, and the result becomes an alert dialog on the main
 * thread. Closing that dialog's stream returns the user to a fresh login task.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.PasswordStrengthUtil;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
@HideKeyboardInterface
public class ChangeForgottenPasswordActivity extends BaseActivity {

  /**
   * The view fields below are assigned by the generated view injector, not in this class; onCreate
   * and the watchers use them after setContentView.
   */
  Button saveButton;

  EditText mPasswordEditText;

  EditText mPasswordRetypeEditText;

  TextView mPasswordStrengthTextView;

  ProgressBar mProgressBar;

  TextView mErrorPasswordTextView;

  TextView mErrorPasswordRetypeTextView;

  ToolbarExtraView toolBarCheckOk;

  SimpleProgressDialog progressDialog = new SimpleProgressDialog();

  @Inject
  public AccountDataProvider accountDataProvider;

  /**
   * Holds the reset request chain so onDestroy can cancel it; it stays null until a save passes
   * validation.
   */
  private Subscription subscription;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_forgotten_password);
    toolBarCheckOk.setVisibility(View.GONE);
    // Must run after the views are bound, because it attaches watchers to the edit texts.
    initListeners();
  }

  @Override
  protected int getLabel() {
    return R.string.title_activity_change_forgotten_password;
  }

  /**
   * Called by the save button through the view injector's debounced listener.
   */
  void saveChangedPassword() {
    // Ignores taps while the progress dialog is visible, so a second request is not sent while one
    // is in flight.
    if (progressDialog == null || !progressDialog.isVisible()) {
      // The error views below are only shown; they do not stop the request, which is gated
      // separately by the strength and match check.
      if (mPasswordEditText.getText().length() == 0) {
        mErrorPasswordTextView.setVisibility(View.VISIBLE);
      }
      if (mPasswordRetypeEditText.getText().length() == 0 ||
          !mPasswordRetypeEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
        mErrorPasswordRetypeTextView.setVisibility(View.VISIBLE);
      }

      // Sends only when the strength is at least 40 and both fields match; for example, a rating
      // of 45 with identical text is sent, while 39 shows nothing beyond the live strength label.
      if (PasswordStrengthUtil.checkPasswordStrength(mPasswordEditText.getText().toString()) >= 40 &&
          mPasswordRetypeEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
        progressDialog.show(getSupportFragmentManager(), "progress");
        // The reset link's last path segment identifies the request, and the typed password is
        // sent alongside it.
        Uri deeplink = getIntent().getData();

        subscription = accountDataProvider.callConfirmResetPassword(
            deeplink.getLastPathSegment(), new PasswordRequest(mPasswordEditText.getText().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<ResultResponse, Observable<Void>>() {
              @Override
              public Observable<Void> call(ResultResponse resultResponse) {
                SimpleProgressDialog.dismiss(progressDialog);
                Timber.d(resultResponse.getResult());
                return AlertDialog.getInstance(getString(R.string.password_has_been_changed_title),
                    getString(R.string.password_has_been_changed_msg), getString(R.string.dialog_close))
                    .showDialog(getSupportFragmentManager());
              }
            }, new Func1<Throwable, Observable<? extends Void>>() {

              // Only network failures get a separate message; every other error, whatever its
              // status, shows the server-not-responding dialog.
              @Override public Observable<? extends Void> call(Throwable throwable) {
                SimpleProgressDialog.dismiss(progressDialog);
                Observable<Void> retObs = null;
                if (throwable instanceof NetworkError) {
                  retObs = AlertDialog.getInstance(getString(R.string.no_intenet_available),
                      getString(R.string.activation_dialog_message_error), getString(R.string.dialog_close))
                      .showDialog(getSupportFragmentManager());
                } else {
                  retObs = AlertDialog.getInstance(getString(R.string.server_not_responding),
                      getString(R.string.password_change_failed), getString(R.string.dialog_close))
                      .showDialog(getSupportFragmentManager());
                }
                return retObs.map(new Func1<Void, Void>() {
                  @Override public Void call(Void aVoid) {
                    return null;
                  }
                });
              }
            }, new Func0<Observable<? extends Void>>() {
              @Override
              public Observable<? extends Void> call() {
                return null;
              }
            }).subscribe(new Observer<Void>() {

              // Clears the task so Back cannot return to this screen, then opens login with a
              // slide-out animation.
              private void exit() {
                Intent intent = new Intent(ChangeForgottenPasswordActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
              }

              // Navigation happens only when the dialog stream completes or fails, not on each
              // emitted item.
              @Override public void onCompleted() {
                exit();
              }

              @Override public void onError(Throwable e) {
                exit();
              }

              @Override public void onNext(Void aVoid) {
                if (aVoid != null) {
                  Toast.makeText(ChangeForgottenPasswordActivity.this, getString(R.string.change_password_success_toast),
                      Toast.LENGTH_LONG).show();
                }
              }
            });
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The field is also cleared so the finished chain is not kept referenced.
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  private void initListeners() {
    mPasswordEditText.addTextChangedListener(new PasswordWatcher());
    mPasswordRetypeEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable s) {
        // Any edit to the retyped field hides its error until the next save attempt.
        mErrorPasswordRetypeTextView.setVisibility(View.GONE);
      }
    });
    // Setting empty text fires PasswordWatcher right away, so the bar and label start in the state
    // for an empty password; this only works because the watcher is added first.
    mPasswordEditText.setText("");
  }

  /**
   * Rates the password on each change. Values up to 40 get the red style and above 40 the green
   * style. The label comes from bands of 20, for example 55 gives "good" with a green bar. An
   * empty rating of 0 gets the not-met label.
   */
  class PasswordWatcher extends SimpleTextWatcher {
    private PasswordWatcher() {}

    @Override
    public void afterTextChanged(final Editable s) {
      int strengthInPercentage = PasswordStrengthUtil.checkPasswordStrength(s.toString());
      Timber.d(String.valueOf(strengthInPercentage));
      mProgressBar.setProgress(strengthInPercentage);

      if (strengthInPercentage <= 40) {
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red_style));
        mPasswordStrengthTextView.setTextColor(getResources().getColor(R.color.bento_mid_red));
        mPasswordStrengthTextView.setSelected(false);
      } else {
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green_style));
        mPasswordStrengthTextView.setTextColor(getResources().getColor(R.color.bento_green));
        mPasswordStrengthTextView.setSelected(true);
      }

      if (strengthInPercentage == 0) {
        mPasswordStrengthTextView.setText(getString(R.string.password_not_met_requirements));
        // Overrides the 0 set above so a sliver of red stays visible for an unrated password.
        mProgressBar.setProgress(10);
      } else if (strengthInPercentage >= 20 && strengthInPercentage < 40) {
        mPasswordStrengthTextView.setText(getString(R.string.password_weak));
      } else if (strengthInPercentage >= 40 && strengthInPercentage < 60) {
        mPasswordStrengthTextView.setText(getString(R.string.password_good));
      } else if (strengthInPercentage >= 60 && strengthInPercentage < 80) {
        mPasswordStrengthTextView.setText(getString(R.string.password_strong));
      } else {
        mPasswordStrengthTextView.setText(getString(R.string.password_very_strong));
      }

      // Any edit to the password hides the empty-password error shown by a failed save.
      mErrorPasswordTextView.setVisibility(View.GONE);
    }
  }
}
