/*
 * Registration screen: it collects an email, a password and a retyped password, checks them in
 * place and sends an AccountCreateRequest through AccountDataProvider.callCreateUser. Text
 * watchers set or clear error states as the user types, EmailWatcher and checkEmail keep
 * isEmailValid in step with the email field, and registerClick combines these checks with
 * CheckTerms before it submits. onCreate must call ButterKnife.inject before it touches any view
 * field. Success leads to RegisterThanksActivity. A 409 response shows a toast, and other failures
 * go to handleCommonErrors.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;

import butterknife.ButterKnife;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.common.library.tools.Utils;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.PasswordStrengthTextView;
import de.velleren.connected.utils.PasswordStrengthUtil;
import de.velleren.connected.utils.PasswordWatcher;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lets the user create a new account.
 */
@HideKeyboardInterface
@IdentLock
public class RegisterActivity extends BaseActivity {
    /**
     * Package-private so RegisterActivity_MembersInjector, which is in the same package, can
     * assign it.
     */
    @Inject AccountDataProvider accountDataProvider;

    /**
     * The view fields are package-private and are filled by the view injector during
     * ButterKnife.inject in onCreate; its reset sets them back to null.
     */
    TextView mEmailTextView;
    EditText mEmailEditText;
    TextView mErrorMailTextView;
    TextView mPasswordTextView;
    EditText mPasswordEditText;
    TextView mErrorPasswordTextView;
    TextView mPasswordRetypeTextView;
    EditText mPasswordRetypeEditText;
    TextView mErrorPasswordRetypeTextView;
    ProgressBar mProgressBar;
    PasswordStrengthTextView mPasswordStrengthTextView;
    /**
     * Starts true and is recomputed from the email pattern on every text change and every focus
     * change. The pattern accepts an empty string, so an empty field leaves this true.
     */
    boolean isEmailValid = true;
    /**
     * Created on the first submit that passes every check, then reused. While it is added to the
     * fragment manager, registerClick ignores clicks.
     */
    TransparentProgressDialog progressDialog;
    CheckTerms termsWrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        ButterKnife.inject(this);

        // CheckTerms receives this activity both in its constructor and through setTerms.
        // registerClick later asks it whether the terms allow registering and hands it the request
        // through processUser.
        termsWrapper = new CheckTerms(this);
        termsWrapper.setTerms(this);

        mPasswordEditText.addTextChangedListener(new PasswordWatcher(mPasswordStrengthTextView, mProgressBar) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mErrorPasswordTextView.setVisibility(View.GONE);

                // The strength score also drives the field background: a score below 40 shows the
                // error background, and 40 or more shows the normal one. registerClick uses the
                // same threshold before it submits.
                int strength = PasswordStrengthUtil.checkPasswordStrength(s.toString());
                if (strength < 40) {
                    Utils.setEditTextBackground(mPasswordEditText, true, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
                } else {
                    Utils.setEditTextBackground(mPasswordEditText, false, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
                }
            }
        });

        mPasswordRetypeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mErrorPasswordRetypeTextView.setVisibility(View.GONE);
                Utils.setEditTextBackground(mPasswordRetypeEditText, false, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
            }
        });

        mEmailEditText.addTextChangedListener(new EmailWatcher());
    }

    /**
     * @return the string resource id of the label that should be shown in toolbar
     */
    @Override protected int getLabel() {
        return R.string.title_activity_register;
    }


    private void setMailError(boolean hasError)
    {
        Utils.setEditTextBackground(mEmailEditText, hasError, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
        mErrorMailTextView.setVisibility(hasError?View.VISIBLE:View.GONE);
    }

    void registerClick() {
        termsWrapper.checkTermsToRegister();

        // Skips everything while the progress dialog is added, so a request already in flight is
        // not sent a second time.
        if(progressDialog == null || !progressDialog.isAdded()) {
            if(mEmailEditText.getText().length() == 0)
            {
                setMailError(true);
            }
            if (mPasswordEditText.getText().length() == 0 ) {
                mErrorPasswordTextView.setVisibility(View.VISIBLE);
                Utils.setEditTextBackground(mPasswordEditText, true, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
            }
            if (isEmailValid == false ) {
                setMailError(true);
            }
            if (mPasswordRetypeEditText.getText().length() == 0 || !mPasswordRetypeEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
                mErrorPasswordRetypeTextView.setVisibility(View.VISIBLE);
                Utils.setEditTextBackground(mPasswordRetypeEditText, true, R.drawable.edittext_background_normal, R.drawable.edittext_background_error);
            }

            // Submits only when the terms check passes, the email is non-empty and matches the
            // pattern, the password scores at least 40 and the retyped password equals it. The
            // length check is needed because the pattern also matches an empty string.
            if (termsWrapper.checkTermsToRegister() && mEmailEditText.getText().toString().length() > 0 && isEmailValid && PasswordStrengthUtil.checkPasswordStrength(mPasswordEditText.getText().toString()) >= 40
                    && mPasswordRetypeEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
                if (progressDialog == null) {
                    progressDialog = new TransparentProgressDialog();
                }
                progressDialog.show(getSupportFragmentManager(), "progressDialog");
                // Running the pending transaction now makes isAdded() true at once, so the guard
                // above ignores a second click even before the dialog is drawn.
                getSupportFragmentManager().executePendingTransactions();

                AccountCreateRequest request = new AccountCreateRequest();
                request.setMail(mEmailEditText.getText().toString());
                request.setName(request.getMail().substring(0, request.getMail().indexOf("@")));
                request.setPassword(mPasswordEditText.getText().toString());
                termsWrapper.processUser(request);
                // The request runs on the io scheduler, and its callbacks arrive on the main
                // thread, where views and dialogs may be touched.
                accountDataProvider.callCreateUser(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ShortObserver<AccountBase>() {
                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof ServerError) {
                                    try {
                                        // Status 409 (HTTP Conflict) gets the account-exists
                                        // toast. If networkResponse is null, the resulting
                                        // exception lands in the catch block and is treated as a
                                        // common error.
                                        int statusCode = ((ServerError) e).networkResponse.statusCode;

                                        if (statusCode == 409) {
                                            Toast.makeText(getApplicationContext(), R.string.account_exists, Toast.LENGTH_LONG).show();
                                        } else {
                                            handleCommonErrors(e);
                                        }
                                    } catch (Exception e1) {
                                        handleCommonErrors(e1);
                                    }

                                } else {
                                    handleCommonErrors(e);
                                }
                                // The dialog is dismissed on every error path, which makes
                                // registerClick accept clicks again.
                                TransparentProgressDialog.dismiss(progressDialog);
                            }

                            @Override
                            public void onNext(AccountBase accountBase) {
                                TransparentProgressDialog.dismiss(progressDialog);
                                ActivityCompat.startActivity(RegisterActivity.this,
                                        new Intent(RegisterActivity.this, RegisterThanksActivity.class),
                                        TransitionAnimation.getLeftToRightSlide(RegisterActivity.this).toBundle());
                            }

                        });
            }
        }
    }

    void startLoginActivity() {
        ActivityCompat.startActivity(RegisterActivity.this,
                new Intent(RegisterActivity.this, LoginActivity.class),
                TransitionAnimation.getLeftToRightSlide(RegisterActivity.this).toBundle());
        finish();
    }

    /**
     * Losing focus shows the mail error only for non-empty text that fails the pattern, while
     * gaining focus always hides it. Both branches recompute isEmailValid.
     */
    void checkEmail(boolean hasFocus){
        if(hasFocus == false) {
            String emailValidationPattern = "^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$";
            isEmailValid = mEmailEditText.getText().toString().matches(emailValidationPattern);
            if(!isEmailValid && mEmailEditText.getText().length() != 0)
            {
                setMailError(true);
            }
            else
            {
                setMailError(false);
            }
        } else {
            String emailValidationPattern = "^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$";
            isEmailValid = mEmailEditText.getText().toString().matches(emailValidationPattern);
            setMailError(false);
        }
    }

    /**
     * Recomputes isEmailValid on every edit without changing the error display, so registerClick
     * sees whether the current text is valid even if the field never lost focus.
     */
    class EmailWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String emailValidationPattern = "^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$";
            isEmailValid = mEmailEditText.getText().toString().matches(emailValidationPattern);
        }
    }
}
