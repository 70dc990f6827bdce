/*
 * Lets the user enter a new e-mail address and send it to the account backend. onCreate fills the
 * field with the current address and keeps it in previousEmail. The confirm click validates the
 * input, closes without a call when nothing changed, and otherwise sends an EmailRequest off the
 * main thread behind a progress dialog. Every Rx subscription goes into one CompositeSubscription,
 * which onDestroy unsubscribes so late results are no longer delivered. A one-shot text watcher
 * hides the error text again after the next non-empty edit.
 */
package de.velleren.connected.useraccount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.EmailRequest;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Asks the backend to change the account's e-mail address. The backend mails a confirmation link
 * to the new address; the link opens UserAccountActivity, which confirms the change.
 */
@HideKeyboardInterface
public class ChangeEmailActivity extends BaseActivity {
    @Inject AccountDataProvider accountDataProvider;
    @InjectView(R.id.change_email) EditText mChangeEmail;
    @InjectView(R.id.change_email_error) TextView changeEmailError;
    /**
     * Holds the address loaded in onCreate so an unchanged input can be recognised; before it
     * loads, no valid input can equal it.
     */
    String previousEmail = "";
    TransparentProgressDialog progressDialog;
    private TextWatcher textChangeListener;
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_change_email);
        // Must exist before the first add below, and onDestroy relies on it being set.
        subscriptions = new CompositeSubscription();
        subscriptions.add(accountDataProvider.getCurrentUser().subscribe(new Action1<AccountBase>() {
            @Override
            public void call(AccountBase account) {
                previousEmail = account.getMail();
                mChangeEmail.setText(previousEmail);
                // Puts the cursor after the last character so typing appends to the loaded
                // address.
                mChangeEmail.setSelection(mChangeEmail.length());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleCommonErrors(e);
                Timber.i(e, "current account loading problem");
            }
        }));
        // Single-use: the first edit that leaves the field non-empty hides the error and removes
        // the watcher; changeEmailClick adds it again each time the error is shown.
        textChangeListener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    changeEmailError.setVisibility(View.GONE);
                    mChangeEmail.removeTextChangedListener(this);
                }
            }
        };
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_cross);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.change_email_confirm_button)
    void changeEmailClick() {
        String mail = mChangeEmail.getText().toString().trim();
        if (TextUtils.isEmpty(mail) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            changeEmailError.setVisibility(View.VISIBLE);
            // Removing before adding keeps the watcher attached at most once when the user clicks
            // repeatedly with invalid input.
            mChangeEmail.removeTextChangedListener(textChangeListener);
            mChangeEmail.addTextChangedListener(textChangeListener);
            return;
        } else if (mail.equals(previousEmail)) {
            finish();
            return;
        }

        // Created once and reused for later attempts after an error.
        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // dialog, toast and finish need.
        subscriptions.add(accountDataProvider.callChangeEmail(emailRequest(mail))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultResponse>() {
                    // Success is taken from completion; the ResultResponse passed to onNext is
                    // ignored.
                    @Override
                    public void onCompleted() {
                        TransparentProgressDialog.dismiss(progressDialog);
                        Toast.makeText(ChangeEmailActivity.this, R.string.change_email_success_toast, Toast.LENGTH_LONG)
                                .show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    // On failure the screen stays open with the entered address, so the user can
                    // retry.
                    @Override
                    public void onError(Throwable e) {
                        handleCommonErrors(e);
                        Timber.i(e, "email change problem");
                        TransparentProgressDialog.dismiss(progressDialog);
                    }

                    @Override
                    public void onNext(ResultResponse resultResponse) {
                    }
                }));
    }

    private static EmailRequest emailRequest(String mail) {
        EmailRequest request = new EmailRequest();
        request.setMail(mail);
        return request;
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_change_email;
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the current-user and change-email subscriptions.
        subscriptions.unsubscribe();
    }
}
