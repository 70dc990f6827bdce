/*
 * Drives the "more" menu screen: it shows the signed-in user's name, or the mail address when no
 * name is set, and opens other screens with a slide animation when an entry is tapped. The user
 * lookup is subscribed in onResume and cancelled in onPause, so it runs only while the screen is
 * in front. The DiaX entry hands a subscriber to DongleMgr, stops the driving service, and waits
 * for a signal before tearing the subscriber down again. onActivityResult restarts that service
 * when it is found stopped on return.
 */
package de.velleren.connected.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.managers.SyncManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.accident.AccidentFeedBack;
import de.velleren.connected.breakdownassist.BreakdownAssistActivity;
import de.velleren.connected.garage.GarageOverviewActivity;
import de.velleren.connected.servicebooking.activity.DealershipFavoriteListActivity;
import de.velleren.connected.servicebooking.activity.FavoritesListActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.toolbar.ToolbarMainMenu;
import de.velleren.connected.useraccount.UserAccountActivity;
import de.velleren.connected.usersettings.AppSettingsActivity;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@ToolbarMainMenu
public class SettingsActivity extends BaseActivity {

    /**
     * Source of the current user shown in accountView; set by member injection.
     */
    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    SyncManager syncManager;

    /**
     * These view fields are filled by the view injector, which must have run before onCreate or
     * hideOptions touches them.
     */
    ImageView menuMoreImageView;
    TextView accountView;
    TextView garageView;
    TextView settingsView;
    TextView addOnShopView;
    TextView diaxApp;

    TextView accidentHelp;
    TextView settingsHeaderSearchView;
    TextView workshopsView;
    TextView gasStationView;

    TextView favorites;

    /**
     * Live only between onResume and onPause.
     */
    Subscription userSubscription;
    /**
     * Holds the DiaX shutdown subscription; null whenever no shutdown is being awaited.
     */
    private Subscription subs;
    private Subscription syncSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Marks the menu icon for this screen as the selected one; this needs the views to be
        // bound as soon as setContentView returns.
        menuMoreImageView.setSelected(true);
        HideOptionsInSettings.hide(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Results are moved to the main thread because onNext writes into accountView.
        userSubscription = accountDataProvider.getCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleCommonErrors(e);
                        Timber.i(e, "dataNameFetchFail");
                    }

                    @Override
                    public void onNext(AccountBase accountBase) {
                        try {
                            // A name of null or "" falls back to the mail, so a user with name ""
                            // and a mail address sees the mail address.
                            if (accountBase.getName() != null
                                    && !accountBase.getName().equals(""))
                                accountView.setText(accountBase.getName());
                            else {
                                accountView.setText(accountBase.getMail());
                            }
                        } catch (Exception e) {
                            Timber.i(e, "FIXME null pointer");
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Assumes onResume has set userSubscription, which the lifecycle order guarantees.
        userSubscription.unsubscribe();
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
        }
        // Drops any pending DiaX shutdown wait, so DongleMgr keeps no subscriber for a paused
        // screen.
        unregisterDiaxOffObserver();
    }

    void breakdownServiceClick() {
        // Each navigation handler builds the same right-slide animation pair and passes it as the
        // start options bundle.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, BreakdownAssistActivity.class), options.toBundle());
    }

    void accidentHelpClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, AccidentFeedBack.class), options.toBundle());
    }

    void workshopsClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, SearchDealershipActivity.class), options.toBundle());
    }

    void gasStationClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, DealershipFavoriteListActivity.class), options.toBundle());
    }

    void accountViewClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, UserAccountActivity.class), options.toBundle());
    }

    void garageViewClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, GarageOverviewActivity.class), options.toBundle());
    }


    void settingsViewClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, AppSettingsActivity.class), options.toBundle());
    }

    void helpViewClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        ActivityCompat.startActivity(this, new Intent(this, HelpActivity.class), options.toBundle());
    }

    void addOnShopViewClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        Intent intent = new Intent(this, PinEntryActivity.class);
        // Opens the PIN screen in its SETTINGS mode rather than its default flow.
        intent.putExtra(PinEntryActivity.MODE, PinEntryActivity.SETTINGS);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    void toFavorites() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_right);
        Intent intent = new Intent(this, FavoritesListActivity.class);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    void diaxAppClick(View view) {
        openDiaxDemoApp();
    }

    private void openDiaxDemoApp() {
        Toast.makeText(this, getString(R.string.more_please_wait_to_shutdown_diax), Toast.LENGTH_SHORT).show();

        // The observer is registered before the service is switched off, so a shutdown signal sent
        // during stop() is not missed.
        registerDiaXOffObserver();

        switchOffConnectedDiaX();
    }

    private void registerDiaXOffObserver() {
        // subscribe() calls the OnSubscribe at once, which hands the subscriber to DongleMgr; the
        // Boolean emissions come from there, with no observeOn, so they arrive on whatever thread
        // DongleMgr signals from.
        subs = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DongleMgr.getInstance().setDiaxOffSubscriber(subscriber);
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                Timber.i("openDiaXDemoApp");
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e.getMessage());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // A signal alone is not enough; the service state is checked again before going
                // on.
                if (!DongleMgr.getInstance().isDiaXServiceRunning()) {
                    startDemoApp();
                }
            }
        });
    }

    private void switchOffConnectedDiaX() {
        // If the service is running, stopping it leads to the wait for a signal handled above; if
        // it is already stopped, startDemoApp runs at once.
        if (DongleMgr.getInstance().isDiaXServiceRunning()) {
            DrivingMgr.getInstance().stop();
        } else {
            startDemoApp();
        }
    }

    final void startDemoApp() {
        // startDemoApp tears down the shutdown observer, so a later signal from DongleMgr reaches
        // no one.
        unregisterDiaxOffObserver();
    }

    /**
     * Can be called more than once, from onPause and from startDemoApp; the null check and reset
     * of subs make repeat calls harmless.
     */
    private void unregisterDiaxOffObserver() {
        if (subs != null) {
            if (!subs.isUnsubscribed())
                subs.unsubscribe();
            subs = null;
        }
        // Clears DongleMgr's reference in every case, even when subs was already null.
        DongleMgr.getInstance().setDiaxOffSubscriber(null);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 404 is handled; all other results go to the base class alone.
        if (requestCode == 404) {
            boolean running = DongleMgr.getInstance().isDiaXServiceRunning();
            Timber.d("Settings Activity, onActivityResult service is working "
                    + running);
            if (!running) {
                Timber.i("SettingsActivity, startDiaX again.");
                DrivingMgr drivingMgr = DrivingMgr.getInstance();
                // Uses the application context, which outlives this activity, before restarting
                // the service.
                drivingMgr.initContext(this.getApplicationContext());
                drivingMgr.start();
            }
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_more;
    }

    /**
     * Hides the DiaX, gas station and add-on shop entries; GONE also frees their layout space, and
     * the views must be bound first.
     */
    public void hideOptions() {
        diaxApp.setVisibility(View.GONE);
        gasStationView.setVisibility(View.GONE);
        addOnShopView.setVisibility(View.GONE);
    }

}
