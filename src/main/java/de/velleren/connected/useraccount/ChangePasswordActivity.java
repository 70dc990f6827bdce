/*
 * A screen for changing the account password from the current password, a new one and a repeat of
 * it. The OK toolbar view is meant to be enabled only when the old entry equals the persisted
 * password, the new password passes the strength check and both new entries match. Text watchers
 * on all three fields re-check these conditions on each edit; FieldsWatcher on the new field also
 * drives the strength indicator and the mismatch error. savePassword, wired by the view injector,
 * sends the request off the main thread, persists the new password on success and finishes, while
 * onDestroy unsubscribes any request still running.
 */
package de.velleren.connected.useraccount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.PasswordRequest;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.PasswordStrengthTextView;
import de.velleren.connected.utils.PasswordWatcher;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@HideKeyboardInterface
public class ChangePasswordActivity extends BaseActivity {

    /**
     * These view fields are assigned by ChangePasswordActivity$$ViewInjector and nulled by its
     * reset; they are package-private so that injector can write them.
     */
    ToolbarExtraView mChangePasswordOk;

    EditText mChangePasswordOld;

    EditText mChangePasswordNew;

    EditText mChangePasswordRepeat;

    TextView mErrorChangePasswordRepeat;

    ProgressBar mProgressBar;

    PasswordStrengthTextView mPasswordStrengthTextView;

    /**
     * Set by ChangePasswordActivity_MembersInjector; it is package-private for the same reason as
     * the view fields.
     */
    @Inject
    AccountDataProvider accountDataProvider;

    /**
     * One dialog per activity; savePassword checks whether it is visible to tell if a request is
     * already running.
     */
    SimpleProgressDialog progressDialog = new SimpleProgressDialog();

    /**
     * Holds the running change request so onDestroy can cancel it; it stays null until
     * savePassword has been called.
     */
    private Subscription subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // The OK view starts disabled because all fields start empty.
        mChangePasswordOk.disable();
        mErrorChangePasswordRepeat.setVisibility(View.GONE);
        // The fields are cleared before any watcher is attached, so clearing them fires no
        // validation.
        mChangePasswordRepeat.setText("");
        mChangePasswordNew.setText("");
        mChangePasswordNew.addTextChangedListener(new FieldsWatcher(mPasswordStrengthTextView, mProgressBar));
        mChangePasswordRepeat.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mChangePasswordRepeat.getText().toString().equals(mChangePasswordNew.getText().toString())) {
                    mErrorChangePasswordRepeat.setVisibility(View.GONE);
                    // The old entry must be non-empty and equal to the stored password, so a check
                    // against an empty stored password cannot pass with an empty field.
                    if (mPasswordStrengthTextView.isPasswordOk() && !mChangePasswordOld.getText().toString().isEmpty() && mChangePasswordOld.getText().toString().equals(accountDataProvider.getPersistedCredentials().getPassword())) {
                        mChangePasswordOk.enable();
                    }
                } else {
                    mErrorChangePasswordRepeat.setVisibility(View.VISIBLE);
                    mChangePasswordOk.disable();
                }
            }
        });
        mChangePasswordOld.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mChangePasswordOld.getText() != null && mChangePasswordOld.getText().toString().equals(accountDataProvider.getPersistedCredentials().getPassword())
                        && mPasswordStrengthTextView.isPasswordOk()
                        && mChangePasswordRepeat.getText().toString().equals(mChangePasswordNew.getText().toString())) {
                    mChangePasswordOk.enable();
                } else {
                    mChangePasswordOk.disable();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void savePassword() {
        // While the dialog from an earlier tap is still showing, a new tap does nothing, so only
        // one request runs at a time.
        if (progressDialog != null && !progressDialog.isVisible()) {
            progressDialog.show(getSupportFragmentManager(), "progress");
            subscribe = accountDataProvider.callChangePasswordImmediately(mChangePasswordOld.getText().toString(), new PasswordRequest(mChangePasswordNew.getText().toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultResponse>() {

                        @Override
                        public void onCompleted() {
                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.change_password_success_toast), Toast.LENGTH_LONG).show();
                            // The stored credentials get the new password, so later checks on this
                            // screen compare against it.
                            accountDataProvider.persistCredentials(accountDataProvider.getPersistedCredentials().setPassword(mChangePasswordNew.getText().toString()));
                            SimpleProgressDialog.dismiss(progressDialog);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An auth failure is reported as a wrong current password; all other
                            // errors go to the base activity's common handling.
                            if (e instanceof AuthFailureError) {
                                Toast.makeText(getApplicationContext(), getString(R.string.wrong_password_while_change_password), Toast.LENGTH_SHORT).show();
                            } else {
                                handleCommonErrors(e);
                            }
                            SimpleProgressDialog.dismiss(progressDialog);
                            Timber.i(e, "userDataProvider.callChangePassword");
                        }

                        @Override
                        public void onNext(ResultResponse response) {
                        }
                    });
        }
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_change_password;
    }

    class FieldsWatcher extends PasswordWatcher {

        public FieldsWatcher(PasswordStrengthTextView passwordStrengthTextView, ProgressBar progressBar) {
            super(passwordStrengthTextView, progressBar);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The error's visibility is set before isPasswordOk runs, because isPasswordOk reads
            // that visibility to decide whether the two new entries match.
            if (mChangePasswordRepeat.getText().toString().equals(mChangePasswordNew.getText().toString())) {
                mErrorChangePasswordRepeat.setVisibility(View.GONE);
            } else {
                mErrorChangePasswordRepeat.setVisibility(View.VISIBLE);
            }
            super.afterTextChanged(s);
            if (isPasswordOk()) {
                mChangePasswordOk.enable();
            } else {
                mChangePasswordOk.disable();
            }
        }

        @Override
        public boolean isPasswordOk() {
            // Adds the screen's own rules to the strength check: the entries must match (error
            // hidden), and the old entry must be non-empty and equal to the persisted password.
            return super.isPasswordOk()
                    && mErrorChangePasswordRepeat.getVisibility() != View.VISIBLE
                    && !mChangePasswordOld.getText().toString().isEmpty()
                    && mChangePasswordOld.getText().toString().equals(accountDataProvider.getPersistedCredentials().getPassword());
        }
    }

}
