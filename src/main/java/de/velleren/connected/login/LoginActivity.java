/*
 * Drives the login screen. It validates the email and password as the user types and leaves
 * fields, signs in through a chain of login, user fetch and garage sync, and routes to the next
 * screen from the account's terms flag, stored login state, dongle and garage. It also lets the
 * user switch web service from a spinner, which wipes local data and relaunches this screen. The
 * view fields are filled before onCreate's body reads them and are wired to checkEmail, logIn and
 * the start methods. loginSubscription and progressDialog are shared between logIn,
 * userLoginSuccess and onDestroy.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.misc.Endpoint;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.ConfirmDialog;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@HideKeyboardInterface
@de.velleren.common.library.dongle.ident.IdentLock
public class LoginActivity extends BaseActivity {
    @Inject
    AccountDataProvider accountDataProvider;

    @Inject
    SyncManager syncManager;

    @Inject
    GarageVehicleProvider garageVehicleProvider;

    @Inject
    SettingsStateProvider settingsStateProvider;

    @Inject
    CostProvider mCostProvider;

    EditText emailEditText;

    EditText passwordEditText;

    TextView errorMailTextView;

    TextView errorPasswordTextView;

    TextView emailTextView;

    TextView passwordTextView;

    Button signInButton;

    Spinner wsSpinner;

    /**
     * Starts true so logIn is not blocked before the email field has lost focus once; only
     * checkEmail changes it.
     */
    boolean isEmailValid = true;
    /**
     * Kept so onDestroy can cancel an unfinished login chain before the views it touches go away.
     */
    private Subscription loginSubscription;
    /**
     * Created lazily by logIn and reused. While it is visible, logIn ignores further taps.
     */
    TransparentProgressDialog progressDialog;

    /**
     * False until the spinner's first selection event has been recorded. Only later selections ask
     * for confirmation.
     */
    boolean ignoreFirst = false;
    /**
     * The spinner position recorded on the uncounted selection; a cancelled change restores it.
     */
    int lastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Prefills both fields with the stored login so a returning user can sign in directly.
        final LoginRequest persistedCredentials = accountDataProvider.getPersistedCredentials();
        if (persistedCredentials != null) {
            emailEditText.setText(persistedCredentials.getLogin());
            passwordEditText.setText(persistedCredentials.getPassword());
        }

        // Both fields share the same check, so editing either one re-evaluates whether sign-in is
        // enabled.
        passwordEditText.addTextChangedListener(new CredentialsWatcher());
        emailEditText.addTextChangedListener(new CredentialsWatcher());

        // When both fields start empty the button stays off until the watcher enables it.
        if (passwordEditText.getText().length() == 0 && emailEditText.getText().length() == 0) {
            signInButton.setEnabled(false);
        }

        // The adapter is built but not attached to the spinner
        final ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.ws_descriptions, R.layout.spinner_ws);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        wsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Example: the first event records position 0 and sets ignoreFirst. A later pick
                // of 1 shows the dialog. If the dialog's observable errors, ignoreFirst is reset
                // and setSelection(0) fires another event, which is only recorded again, so no
                // second dialog opens.
                if (ignoreFirst) {
                    ConfirmDialog.getInstance("Change Webservice in app.", "Changing webservice will erase all data. Are you sure?", "Ok", "Cancel")
                            .showDialog(getSupportFragmentManager())
                            .subscribe(new Observer<Void>() {
                                @Override
                                public void onCompleted() {
                                    // Data is wiped before the new endpoint name is persisted. The
                                    // name is looked up in ws_names by the same position as in the
                                    // description list.
                                    accountDataProvider.wipeDatabase();
                                    Endpoint.persist(getResources().getStringArray(R.array.ws_names)[position]);
                                    // Restart the login screen in a fresh task
                                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(LoginActivity.this, 0, 0);
                                    Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                                    // Clearing the task drops this instance and anything under it,
                                    // so the relaunched screen starts on the new endpoint.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ActivityCompat.startActivity(LoginActivity.this, i, options.toBundle());
                                }

                                @Override
                                public void onError(final Throwable throwable) {
                                    ignoreFirst = false;
                                    wsSpinner.setSelection(lastPosition);
                                }

                                @Override
                                public void onNext(final Void aVoid) {

                                }
                            });
                } else {
                    ignoreFirst = true;
                    lastPosition = position;
                }

            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }


        });
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_login;
    }

    void logIn() {
        // A visible progress dialog means a login is already running, so the whole call is
        // skipped.
        if (progressDialog == null || !progressDialog.isVisible()) {
            if (emailEditText.getText().toString().length() == 0 || passwordEditText.getText().toString().length() == 0) {
                userLoginError(true);

                // If either field is empty the errors are shown. Continuing needs isEmailValid and
                // a non-empty password, so an empty email with a password reaches the branch
                // below, which shows the mail error and sends no request.
                if (!isEmailValid || passwordEditText.getText().length() == 0) {
                    return;
                }
            } else {
                userLoginError(false);
            }

            if (emailEditText.getText().toString().length() == 0) {
                errorMailTextView.setVisibility(View.VISIBLE);
                emailEditText.setSelected(true);
            } else {
                // Clears the local database when the typed email differs from the stored login, so
                // the new account does not start with the previous account's data.
                if (accountDataProvider.getPersistedCredentials() != null && !emailEditText.getText().toString().equals(accountDataProvider.getPersistedCredentials().getLogin
                        ())) {
                    accountDataProvider.wipeDatabase();
                }

                if (progressDialog == null) {
                    progressDialog = new TransparentProgressDialog();
                }
                progressDialog.show(getSupportFragmentManager(), "progressDialog");

                final LoginRequest request = new LoginRequest(emailEditText.getText().toString(),
                        passwordEditText.getText().toString());
                // The chain subscribes on the io scheduler and delivers to the observer on the
                // main thread. Each flatMap step runs only after the previous call emitted.
                loginSubscription = accountDataProvider.callLogin(request)
                        .flatMap(new Func1<Token, Observable<AccountBase>>() {
                            @Override
                            public Observable<AccountBase> call(final Token token) {
                                // Credentials are persisted only after a token came back, so a
                                // failed login leaves the stored login unchanged.
                                accountDataProvider.persistCredentials(request);
                                return accountDataProvider.callGetUser();
                            }
                        })
                        .flatMap(new Func1<AccountBase, Observable<List<GarageVehicle>>>() {
                            @Override
                            public Observable<List<GarageVehicle>> call(final AccountBase accountBase) {
                                // A null account ends the chain through onError instead of the
                                // garage sync.
                                if (accountBase != null) {
                                    if (settingsStateProvider != null) {
                                        settingsStateProvider.setGpsStorage(accountBase.isGpsStorageAllowed());
                                    }

                                    return garageVehicleProvider.syncGarageManual().doOnNext(new Action1<List<GarageVehicle>>() {

                                        @Override
                                        public void call(List<GarageVehicle> garageVehicles) {
                                            String vehicleString = "None";
                                            if (garageVehicles != null) {
                                                vehicleString = garageVehicles.toString();
                                            }
                                            if (garageVehicles != null) {
                                                // Content updates are scheduled only when the sync
                                                // returned a list, even an empty one.
                                                syncManager.scheduleContentUpdate(false, R.string.no_intenet_available);
                                            }
                                            Timber.i("Following vehicles are already available: " + vehicleString);
                                        }
                                    }).observeOn(AndroidSchedulers.mainThread())
                                            .doOnCompleted(new Action0() {
                                                @Override
                                                public void call() {
                                                    userLoginSuccess(accountBase.isTermsAndConditionsAccepted());
                                                }
                                            });
                                } else {
                                    // Routed to the outer observer's onError, which passes it to
                                    // handleCommonErrors and dismisses the dialog.
                                    return Observable.error(new NullPointerException("accountBase"));
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<GarageVehicle>>() {
                            @Override
                            public void onCompleted() {
                                TransparentProgressDialog.dismiss(progressDialog);
                            }

                            @Override
                            public void onError(Throwable e) {
                                handleCommonErrors(e);
                                TransparentProgressDialog.dismiss(progressDialog);
                            }

                            @Override
                            public void onNext(final List<GarageVehicle> vehicles) {
                                // Runs once per garage list emitted and clears the email error
                                // state after a successful sync.
                                emailTextView.setEnabled(false);
                                errorMailTextView.setVisibility(View.GONE);
                                emailEditText.setSelected(false);
                            }
                        });
            }
        }
    }

    void startRegisterActivity() {
        ActivityCompat.startActivity(this, new Intent(this, RegisterActivity.class),
                TransitionAnimation.getLeftToRightSlide(this).toBundle());
    }

    void startForgottenPasswordActivity() {
        ActivityCompat.startActivity(this, new Intent(this, ForgottenPasswordActivity.class),
                TransitionAnimation.getLeftToRightSlide(this).toBundle());
    }

    /**
     * The pattern also accepts an empty string, because its first alternative is empty, so an
     * empty field counts as valid here. Only a non-empty invalid address shows the error and
     * disables sign-in.
     */
    void checkEmail(boolean hasFocus) {
        if (!hasFocus) {
            isEmailValid = emailEditText.getText().toString().matches("^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$");
            if (!isEmailValid && emailEditText.getText().length() != 0) {
                emailTextView.setEnabled(true);
                errorMailTextView.setVisibility(View.VISIBLE);
                emailEditText.setSelected(true);
                signInButton.setEnabled(false);
            } else {
                errorMailTextView.setVisibility(View.GONE);
                emailEditText.setSelected(false);
                emailTextView.setEnabled(false);
            }
        } else {
            errorMailTextView.setVisibility(View.GONE);
            emailEditText.setSelected(false);
            emailTextView.setEnabled(false);
        }
    }

    /**
     * true shows both error texts and marks both labels and fields. false hides the texts and
     * resets the labels but leaves the fields' selected state unchanged.
     */
    private void userLoginError(boolean error) {
        if (error) {
            errorPasswordTextView.setVisibility(View.VISIBLE);
            emailTextView.setEnabled(true);
            passwordTextView.setEnabled(true);
            errorMailTextView.setVisibility(View.VISIBLE);
            emailEditText.setSelected(true);
            passwordEditText.setSelected(true);
        } else {
            errorPasswordTextView.setVisibility(View.GONE);
            errorMailTextView.setVisibility(View.GONE);
            emailTextView.setEnabled(false);
            passwordTextView.setEnabled(false);
        }
    }

    /**
     * newTaC is the account's terms-accepted flag from logIn.
     */
    final void userLoginSuccess(final boolean newTaC) {
        // Terms not yet accepted (a new account): they come first, and their screen routes on.
        if (!newTaC) {
            Intent terms = new Intent(this, TermsAndConditionsActivity.class);
            terms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(terms);
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            TransparentProgressDialog.dismiss(progressDialog);
            return;
        }
        // A one-element array so the anonymous observer below can assign the chosen intent.
        final Intent[] intents = new Intent[1];
        // Restores the persisted dongle MAC before the null check below depends on it.
        DongleMgr.getInstance().setDongleMAC(DongleMgr.getInstance().getAvailablePersistedDongleMac());
        // Credentials were persisted during logIn's chain, so this lookup returns the just-used
        // login. An account that already completed setup goes straight to the dashboard.
        if (accountDataProvider.getPersistedCredentials().isLoggedSuccessfuly()) {
            intents[0] = new Intent(this, DashboardActivity.class);
        } else if (DongleMgr.getInstance().getDongleMAC() == null) {
            // Without a stored dongle the user is sent to PIN entry.
            intents[0] = new Intent(this, PinEntryActivity.class);
        } else {
            // The stored garage decides between the dashboard and vehicle detection
            garageVehicleProvider.getGarage().subscribe(new ShortObserver<Garage>() {

                @Override
                public void onError(final Throwable throwable) {
                    // A garage error is only logged; no screen is opened from here.
                    Timber.i(throwable, "LoginActivity get garage fail");
                }

                @Override
                public void onNext(final Garage garage) {
                    // No garage or no vehicles leads to vehicle detection. Otherwise the stored
                    // account and login are marked as completed, so the next login takes the
                    // dashboard branch above.
                    if (garage == null || garage.getVehicles() == null || garage.getVehicles().isEmpty()) {
                        intents[0] = new Intent(LoginActivity.this, VehicleDetectionActivity.class);
                    } else {
                        accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager
                                .getPreferences(VellerenLibrary.getInstance().getContext()), new Gson()));
                        LoginRequest loginRequest = LoginRequest.retrieve(AccountManager
                                .getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
                        loginRequest.setLoggedSuccessfuly(true);
                        loginRequest.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
                        intents[0] = new Intent(LoginActivity.this, DashboardActivity.class);
                    }
                    openNext(intents[0]);
                }
            });
            // Returns so openNext is not called with the still-empty slot. The observer opens the
            // screen itself once the garage arrives.
            return;
        }
        openNext(intents[0]);
    }

    private void openNext(final Intent intent) {
        // Clearing the task keeps Back from returning to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        TransparentProgressDialog.dismiss(progressDialog);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the chain from calling back into this activity's views after
        // destruction.
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        loginSubscription = null;
        TransparentProgressDialog.dismiss(progressDialog);
        super.onDestroy();
    }

    class CredentialsWatcher extends SimpleTextWatcher {
        private CredentialsWatcher() {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            if (emailEditText.getText().toString().matches("^(|(([A-Za-z0-9]+_+)|([A-Za-z0-9]+\\-+)|([A-Za-z0-9]+\\.+)|([A-Za-z0-9]+\\++))*[A-Za-z0-9]+@((\\w+\\-+)|(\\w+\\.))*\\w{1,63}\\.[a-zA-Z]{2,6})$")
                    && passwordEditText.getText().toString().length() >= 8 && emailEditText.getText().toString().length() != 0) {
                signInButton.setEnabled(true);
            } else {
                signInButton.setEnabled(false);
            }
        }
    }
}
