/*
 * Lets the user request a password reset for an e-mail address. A text watcher validates every
 * edit against EMAIL_PATTERN and uses the result to enable the reset button and show the error
 * text. A click then calls resetPassword. It shows a progress dialog, calls the account provider
 * off the main thread, and on success replaces the progress with a confirmation dialog. When that
 * dialog's stream completes, it restarts the login screen as a fresh task. The subscription and
 * dialog are kept in fields so onDestroy can cancel and dismiss them.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Opened from the login screen. Sends a password reset request for the entered e-mail; the
 * backend mails a link that opens ChangeForgottenPasswordActivity through ProtocolSwitchActivity.
 */
@IdentLock
@HideKeyboardInterface
public class ForgottenPasswordActivity extends BaseActivity {

    private static final String EMAIL_PATTERN = "^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$";

    @Inject
    AccountDataProvider accountDataProvider;

    EditText emailEditText;

    TextView errorMailTextView;

    Button resetButton;

    TransparentProgressDialog progressDialog;
    private Subscription resetSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);

        // Starts disabled because the field is empty and the watcher has not run yet.
        resetButton.setEnabled(false);
        emailEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text matches EMAIL_PATTERN, so it must be excluded explicitly to keep the
                // button disabled.
                boolean valid = editable.length() != 0 && editable.toString().matches(EMAIL_PATTERN);
                resetButton.setEnabled(valid);
                errorMailTextView.setVisibility(valid || editable.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLabel() {
        return R.string.title_forgotten_password;
    }

    void resetPassword() {
        // The dialog is created once and reused on later taps, so onDestroy always dismisses the
        // instance that was last shown.
        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        // The network call runs on the io scheduler and everything after observeOn runs on the
        // main thread, where dialogs and activity starts are allowed.
        resetSubscription = accountDataProvider.callResetPassword(emailEditText.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResultResponse, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(ResultResponse resultResponse) {
                        // Removes the progress dialog before the confirmation dialog appears. The
                        // stream returned by showDialog then decides when onCompleted, and with it
                        // exit, runs.
                        TransparentProgressDialog.dismiss(progressDialog);
                        return AlertDialog.getInstance(getString(R.string.forgotten_password_sent_title),
                                getString(R.string.forgotten_password_sent_message), getString(R.string.dialog_close))
                                .showDialog(getSupportFragmentManager());
                    }
                })
                .subscribe(new Observer<Void>() {
                    // Back to the login screen, with nothing behind it.
                    private void exit() {
                        Intent intent = new Intent(ForgottenPasswordActivity.this, LoginActivity.class);
                        // The NEW_TASK and CLEAR_TASK flags remove this activity and everything
                        // below it, so LoginActivity becomes the only screen in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCompleted() {
                        exit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress dialog goes away and the shared error handling
                        // runs; the activity stays open so the user can retry.
                        TransparentProgressDialog.dismiss(progressDialog);
                        handleCommonErrors(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the observer from dismissing dialogs or starting LoginActivity after
        // this activity is gone.
        if (resetSubscription != null && !resetSubscription.isUnsubscribed()) {
            resetSubscription.unsubscribe();
        }
        resetSubscription = null;
        TransparentProgressDialog.dismiss(progressDialog);
        super.onDestroy();
    }
}
