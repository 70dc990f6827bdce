/*
 * Shows a splash screen for two seconds and then routes to the next screen through
 * SplashScreenActivityHelper. Meanwhile, if stored credentials show an earlier successful login,
 * it logs in again, fetches the user, and starts trip calculation. The shared flag logged carries
 * the result from the login callbacks to the delayed runnable. Both run on the main thread, and
 * only the value present when the delay ends counts. onDestroy removes the pending runnable and
 * cancels the login.
 */
package de.velleren.connected.splashscreen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import com.android.volley.AuthFailureError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
public class SplashScreenActivity extends BaseActivity {

    @Inject AccountDataProvider accountDataProvider;
    @Inject
    TripDataProvider tripDataProvider;
    private Subscription loginSubscription;
    /**
     * Created during construction on the main thread, so the posted runnable runs on the main
     * looper alongside the login callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * It stays false unless the stored credentials qualify; the login callbacks may change it
     * before the delay ends.
     */
    boolean logged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //This will start the accurate Activity based on parameter 'logged' state.

                if(logged) {

                    // A logged-in user gets the persisted dongle MAC restored, which the helper
                    // then checks to choose between PIN entry and dashboard.
                    String lastConnectedDongle = DongleMgr.getInstance().getAvailablePersistedDongleMac();
                    DongleMgr.getInstance().setDongleMAC(lastConnectedDongle);


                }

                WeakReference<BaseActivity> splashReference = new WeakReference(SplashScreenActivity.this);
                // The value of logged is read at this point, so a login answer arriving after two
                // seconds does not change the route.
                SplashScreenActivityHelper.startActivity(splashReference, logged);

            }
        }, 2000L);

        //This will get actual loginRequest object from accountDataProvider - for sure the saved Credentials
        final LoginRequest loginRequest = accountDataProvider.getPersistedCredentials();

        //Here is the condition if user has registrated - and confirmed their login - consequently they're logged for good.
        if(loginRequest != null && loginRequest.getPassword() != null && loginRequest.isLoggedSuccessfuly()) {

            // Set in advance so the user is treated as logged in even if the login has not
            // answered when the delay ends.
            logged = true;
            loginSubscription = accountDataProvider.callLogin(loginRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Token, Observable<AccountBase>>() {
                        @Override
                        public Observable<AccountBase> call(Token token) {
                            // Credentials are saved again only after a token arrives, then the
                            // user account is fetched in the same chain.
                            accountDataProvider.persistCredentials(loginRequest);
                            return accountDataProvider.callGetUser();
                        }

                    })
                    .subscribe(new Observer<AccountBase>() {

                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {

                            // Only an authentication failure revokes the login; other errors, such
                            // as network problems, keep logged true.
                            if(e instanceof AuthFailureError)
                                try{
                                    logged = false;
                                }catch (Exception ex){ return; }
                            else {
                                try{
                                    logged = true;
                                }catch (Exception ex){ return; }
                            }
                            Timber.w(e, "These errors should be ignored, we don't care if it work or not.");
                        }

                        @Override
                        public void onNext(AccountBase accountBase) {
                            try {
                                logged = true;
                            }catch (Exception e){}
                        }
                    });

        // This sits inside the credentials check, so trips are calculated only for a stored login.
        // It runs on IO threads and its subscription is not kept.
        tripDataProvider.calculateTrips()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ErrorObserver("error while calculating trip"));
        }
    }

    @Override
    protected int getLabel() {
        return R.string.application_name_gen;
    }

    @Override
    protected void onDestroy(){
        // Drops the pending routing runnable so it cannot start another screen after this activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
    }




}
