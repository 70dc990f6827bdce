/*
 * Lets the user rename the current account. onCreate loads the account once to fill the edit field
 * and remember the old name. The confirm click checks the text and finishes without a request when
 * nothing changed; otherwise it re-reads the account, sets the trimmed name and sends it on an IO
 * thread. A progress dialog stays up until the result arrives on the main thread. One
 * CompositeSubscription holds every subscription and is unsubscribed in onDestroy, and a
 * self-removing text watcher hides the error label again.
 */
package de.velleren.connected.useraccount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Intent;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@HideKeyboardInterface
public class ChangeUsernameActivity extends BaseActivity {
    @Inject AccountDataProvider accountDataProvider;
    @InjectView(R.id.change_username) EditText mChangeUsername;
    @InjectView(R.id.change_username_error) TextView changeUsernameError;
    /**
     * Holds the name as loaded, untrimmed; changeUsernameClick compares the raw field text against
     * it to decide whether to skip the request.
     */
    String previousUserName = "";
    /**
     * Created on the first request that reaches the server and reused for later ones.
     */
    TransparentProgressDialog progressDialog;
    private TextWatcher textChangeListener;
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_change_username);
        // Must exist before the first add, since both this load and every request from
        // changeUsernameClick are collected here for onDestroy.
        subscriptions = new CompositeSubscription();
        subscriptions.add(accountDataProvider.getCurrentUser().subscribe(new Action1<AccountBase>() {
            @Override
            public void call(AccountBase account) {
                previousUserName = account.getName();
                mChangeUsername.setText(previousUserName);
                // Moves the cursor to the end of the loaded name.
                mChangeUsername.setSelection(mChangeUsername.length());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleCommonErrors(e);
                Timber.i(e, "current account loading problem");
            }
        }));
        // Hides the error once the user starts typing again
        textChangeListener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only a non-empty edit hides the error, so clearing the field keeps it shown; the
                // watcher then removes itself, so it acts once per shown error.
                if (editable.length() > 0) {
                    changeUsernameError.setVisibility(View.GONE);
                    mChangeUsername.removeTextChangedListener(this);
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

    @OnClick(R.id.change_username_confirm_button)
    void changeUsernameClick() {
        // Whitespace-only input counts as empty: "   " trims to "" and shows the error instead of
        // sending anything.
        if (TextUtils.isEmpty(mChangeUsername.getText().toString().trim())) {
            changeUsernameError.setVisibility(View.VISIBLE);
            // Removing before adding keeps the watcher registered at most once when the button is
            // pressed repeatedly with empty input.
            mChangeUsername.removeTextChangedListener(textChangeListener);
            mChangeUsername.addTextChangedListener(textChangeListener);
            return;
        } else if (mChangeUsername.getText().toString().equals(previousUserName)) {
            finish();
            return;
        }

        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog();
        }
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        // Fetches the account again instead of reusing the one from onCreate, and mutates that
        // object with the trimmed name before passing it to callChangeUserData.
        subscriptions.add(accountDataProvider.getCurrentUser().flatMap(new Func1<AccountBase, Observable<AccountBase>>() {
            @Override
            public Observable<AccountBase> call(AccountBase accountBase) {
                accountBase.setName(mChangeUsername.getText().toString().trim());
                return accountDataProvider.callChangeUserData(accountBase);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccountBase>() {
                    @Override
                    public void onCompleted() {
                        TransparentProgressDialog.dismiss(progressDialog);
                        Toast.makeText(ChangeUsernameActivity.this, R.string.change_username_success_toast, Toast.LENGTH_SHORT)
                                .show();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("resultCode", 1001);
                        setResult(1001, resultIntent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The activity stays open after a failure, so the dialog is dismissed and
                        // the user can press confirm again.
                        handleCommonErrors(e);
                        Timber.i(e, "username change problem");
                        TransparentProgressDialog.dismiss(progressDialog);
                    }

                    @Override
                    public void onNext(AccountBase accountBase) {
                    }
                }));
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_change_username;
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending load or update callbacks from reaching this activity's views
        // after it is destroyed.
        subscriptions.unsubscribe();
    }
}
