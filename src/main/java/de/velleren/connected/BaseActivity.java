/*
 * Base screen that wires dependency injection, view binding, toolbar setup, menu navigation,
 * analytics and reactions to driving and identification events. onCreate injects the providers,
 * hands a continue-trip subscriber and a DTC notification subscriber to DrivingMgr, listens to
 * ident status on the main thread, tracks the page and syncs the preferred language.
 * setContentView then binds views, and onResume sets up the toolbar and hands the subscribers over
 * again. Class annotations steer keyboard hiding, the toolbar variant and whether ident status is
 * acted on, and subscriptions are released in onStop or onDestroy according to how long they must
 * live.
 */
package de.velleren.connected;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.scalpel.ScalpelFrameLayout;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ManualVinStatusProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.DrivingMgr;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.availablerequest.CheckMileageValue;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.managers.services.webservice.volley.NullPointerParseError;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.tools.Utils;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.livedashboard.LiveHealthCheckActivity;
import de.velleren.connected.livedashboard.StartOrContinueTripActivity;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.notifications.NotificationsHelper;
import de.velleren.connected.settings.SettingsActivity;
import de.velleren.connected.setup.ManualVinEntryActivity;
import de.velleren.connected.setup.MileageSupportActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.toolbar.ToolbarMainMenu;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.utils.HideKeyboardInterface;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Subclasses supply getLabel and set their layout through setContentView(int); the toolbar is only
 * configured when binding found one.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    Tracker tracker;
    @Inject
    MileageProvider mileageProvider;
    @Inject
    ManualVinStatusProvider manualVinStatusProvider;
    @Inject
    ErrorProvider errorProvider;
    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;

    protected ScalpelFrameLayout root;
    protected Subscription engineSub;
    /**
     * Filled by view binding in setContentView; it stays null when the layout has no toolbar, and
     * onResume then skips toolbar setup.
     */
    public Toolbar toolbar;
    protected Button btnDiaxDemo;
    protected Button btnDiaxDemoSpeed;

    private Subscription showDTCNotificationSubscriber;
    /**
     * Read once in onCreate and consulted later by setUpToolbar and handleIndentStatus, so both
     * depend on onCreate having run first.
     */
    private Annotation[] annotations;
    /**
     * Set by setUpToolbar for ToolbarMainMenu screens; invokeExitTransitionAnimation then finishes
     * without a slide.
     */
    private boolean skipExitAnimation = false;
    private Subscription indentEventBus;
    private Subscription availSubs;
    private GestureDetector gestureScanner;
    /**
     * Static, so it is shared by every BaseActivity instance: starting a retrieval from any screen
     * cancels one still running from another screen.
     */
    private static Subscription mileageRetrieval;
    private Subscription continueTripSubscriber;
    /**
     * This instance's copy of the retrieval it started, so onDestroy cancels only work begun from
     * this screen and leaves a retrieval started elsewhere running.
     */
    private Subscription ownMileageRetrieval;

    /**
     * String resource id for the toolbar title; returning 0 makes setUpToolbar fall back to the
     * activity title.
     */
    protected abstract int getLabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before injection and subscriptions; it overwrites the display metrics held by the
        // activity's resources, so anything inflated afterwards sees the patched density.
        checkDensity();
        initGestureScanner();
        // Injection has to come before every use of the @Inject fields below, such as
        // dongleLiveDataProvider and accountDataProvider.
        ConnectedApplication.get(this).inject(this);

        annotations = getClass().getAnnotations();

        // The OnSubscribe runs during subscribe and only stores the subscriber in DrivingMgr;
        // values then arrive whenever DrivingMgr emits, and each true or false opens
        // StartOrContinueTripActivity with that flag.
        continueTripSubscriber = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DrivingMgr.getInstance().setContinueActivitySubscriber(subscriber);
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                Timber.d("BaseActivity, show continue on conmplete");
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "BaseActivity, can continue trip");
            }

            @Override
            public void onNext(Boolean aBoolean) {
                startContinueTripActivity(aBoolean);
            }
        });


        // Same hand-over as above for DTC notifications; an empty error list posts nothing, any
        // non-empty list is shown through NotificationsHelper with the application context.
        showDTCNotificationSubscriber = Observable.create(new Observable.OnSubscribe<List<Error>>() {
            @Override
            public void call(Subscriber<? super List<Error>> subscriber) {

                DrivingMgr.getInstance().setShowDTCNotificationSubscriber(subscriber);
            }
        }).subscribe(new Subscriber<List<Error>>() {
            @Override
            public void onCompleted() {
                Timber.d("BaseActivity, DTCNotificationSubscriber onCompleted()");
            }

            @Override
            public void onError(Throwable e) {
                Timber.d("BaseActivity, DTCNotificationSubscriber onError()");
            }

            @Override
            public void onNext(List<Error> errors) {
                Timber.d("BaseActivity, DTCNotificationSubscriber onNext()");
                if (errors.size() > 0)
                    NotificationsHelper.getInstance(getApplicationContext()).showDTCNotification(errors);
            }
        });

        // observeOn moves handling to the main thread because handleIndentStatus may start
        // activities.
        indentEventBus = dongleLiveDataProvider.getIndentEventBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubjectObserver<IdentStatus>("Ident error") {
                    @Override
                    public void onNext(IdentStatus status) {
                        handleIndentStatus(status);
                    }
                });

        trackPage();

        // Compares the system locale's language with the user's stored preferred language. On a
        // mismatch, stored DTCs are deleted and the account is updated with the language of the
        // app's current configuration, e.g. system "de" with stored "en" clears DTCs and sends the
        // app's language to the server. Nothing happens when no user is available yet.
        if (accountDataProvider.getCurrentUserQuick() != null)
            if (!Resources.getSystem().getConfiguration().locale.getLanguage()
                    .equals(accountDataProvider.getCurrentUserQuick().getPreferredLanguage())) {
                errorProvider.deleteAllDtc();
                AccountBase acc = accountDataProvider.getCurrentUserQuick();
                acc.setPreferredLanguage(getResources().getConfiguration().locale.getLanguage());
                accountDataProvider.callChangeUserData(acc).subscribe(new ErrorObserver(""));
            }
    }

    private void checkDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // minDpi only appears in the log line below.
        int minDpi = (int) Math.min(dm.xdpi, dm.ydpi);
        // Affected HTC devices get a fixed density of 213 dpi
        if (Utils.isAffectedHTCDevice()) {
            Timber.d("BaseActivity Fixed density, current [%s] with min [%s]",
                    dm.densityDpi, minDpi);
            dm.densityDpi = 213;
            // Density is dpi divided by the 160 dpi baseline: 213 / 160 = 1.33125. scaledDensity
            // gets the same value, so text scales along with the layout.
            dm.density = dm.scaledDensity = dm.densityDpi / 160.0f;
            Timber.d("BaseActivity Fixed density to [%s]",
                    dm.densityDpi);
            // setTo copies into the metrics object the resources hold, so later dimension lookups
            // use the fixed density.
            getResources().getDisplayMetrics().setTo(dm);
        }
    }

    public AppComponent getAppComponent() {
        return ((ConnectedApplication) getApplication()).getComponent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every touch goes to the gesture detector first, but its result is ignored, so normal
     * dispatch to views always continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureScanner != null) {
            gestureScanner.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs before the annotations field is filled, so it reads the class annotations itself. Only
     * classes annotated HideKeyboardInterface get a detector; otherwise gestureScanner stays null
     * and dispatchTouchEvent skips it.
     */
    private void initGestureScanner() {
        boolean hideKeyboard = false;
        Annotation[] annotations = getClass().getAnnotations();
        for (Annotation a : annotations) {
            if (a instanceof HideKeyboardInterface) {
                hideKeyboard = true;
                break;
            }
        }

        if (hideKeyboard) {
            gestureScanner = new GestureDetector(this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                // When an EditText has focus, a tap that lands outside every focusable EditText of
                // the layout hides the soft keyboard and clears focus; taps on any EditText keep
                // it open.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View view = BaseActivity.this.getCurrentFocus();

                    if (view instanceof EditText) {
                        int[] coordinate = new int[2];
                        view.getLocationOnScreen(coordinate);

                        // The first child of the content frame is the root of the layout set by
                        // setContentView; its focusables are the candidate input fields.
                        View v = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        ArrayList<View> activeLives = v.getFocusables(View.FOCUS_RIGHT);
                        boolean noTouchForAnyEditText = true;
                        for (int i = 0; i < activeLives.size(); i++) {
                            View inputText = activeLives.get(i);
                            if (inputText instanceof EditText) {
                                inputText.getLocationOnScreen(coordinate);
                                float curX = e.getRawX();
                                float curY = e.getRawY();
                                int x = coordinate[0];
                                int y = coordinate[1];
                                int X = inputText.getWidth();
                                int Y = inputText.getHeight();
                                // Raw coordinates are screen based, matching getLocationOnScreen.
                                // Bounds are exclusive: a field at x=100 with width 200 counts
                                // taps strictly between 100 and 300, so a tap exactly on an edge
                                // hides the keyboard.
                                if (e.getAction() == MotionEvent.ACTION_UP && (curX > x && curX < x + X) &&
                                        (curY > y && curY < y + Y)) {
                                    noTouchForAnyEditText = false;
                                }
                            }
                        }
                        if (noTouchForAnyEditText) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                            view.clearFocus();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }
    }

    public void startHealthMonitor() {
        startActivity(new Intent(this, LiveHealthCheckActivity.class));
    }

    /**
     * Passes DrivingMgr's flag as the "show" extra; final, so subclasses cannot change how the
     * trip screen opens.
     */
    final void startContinueTripActivity(boolean show) {
        Intent intent = new Intent(this, StartOrContinueTripActivity.class);
        intent.putExtra("show", show);
        startActivity(intent);
    }

    /**
     * Binding runs right after inflation, so each subclass that sets its layout by id gets its
     * views and click handlers bound, and toolbar is filled before onResume reads it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    /**
     * Runs on every resume. The title comes from getLabel when it is non-zero, otherwise from the
     * activity title.
     */
    protected void setUpToolbar(Toolbar toolbar) {
        CharSequence title;
        if (getLabel() != 0)
            title = getString(getLabel());
        else title = getTitle();

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0f);

        // The first matching annotation wins. ToolbarMainMenu turns off the exit slide and returns
        // before any back icon is set, leaving the up setting untouched; ToolbarNoBackButton hides
        // the up arrow. With neither, the back icon is shown and calls onBackPressed.
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i] instanceof ToolbarMainMenu) {
                skipExitAnimation = true;
                return;
            }
            if (annotations[i] instanceof ToolbarNoBackButton) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                return;
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each menu item compares the exact class, so tapping the item of the current screen does
     * nothing; the 0,0 animations make the switch instant.
     */
    void menuDashboardClick() {
        if (getClass() != DashboardActivity.class) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
            ActivityCompat.startActivity(BaseActivity.this, new Intent(BaseActivity.this, DashboardActivity.class), activityOptions.toBundle());
        }
    }

    void menuMyCarClick() {
        if (getClass() != MyVehicleActivity.class) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
            ActivityCompat.startActivity(BaseActivity.this, new Intent(BaseActivity.this, MyVehicleActivity.class), activityOptions.toBundle());
        }
    }

    /**
     * Navigation happens inside the callback, once for each vehicle the provider emits; with a
     * null vehicle the trip overview opens without key_vehicle_id.
     */
    void menuMyTripsClick() {
        if (getClass() != TriplogOverviewActivity.class) {
            garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
                @Override
                public void call(GarageVehicle garageVehicle) {
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(BaseActivity.this, 0, 0);
                    Intent intent = new Intent(BaseActivity.this, TriplogOverviewActivity.class);
                    if (garageVehicle != null)
                        intent.putExtra("key_vehicle_id", garageVehicle.getVehicleId());
                    ActivityCompat.startActivity(BaseActivity.this, intent, activityOptions.toBundle());
                }
            });
        }
    }

    void menuMoreClick() {
        if (getClass() != SettingsActivity.class) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
            ActivityCompat.startActivity(BaseActivity.this, new Intent(BaseActivity.this, SettingsActivity.class), activityOptions.toBundle());
        }
    }

    @Override
    protected void onResume() {
        // Toolbar setup happens before super.onResume and repeats on each resume.
        if (toolbar != null)
            setUpToolbar(toolbar);
        super.onResume();
        // DrivingMgr holds only the subscribers it was handed last, so the screen in front takes
        // its own back once a screen above it is destroyed. subscribe returned the subscriber
        // that was handed over, or an unsubscribed Subscription when handing it over failed.
        if (!continueTripSubscriber.isUnsubscribed())
            DrivingMgr.getInstance().setContinueActivitySubscriber((Subscriber) continueTripSubscriber);
        if (!showDTCNotificationSubscriber.isUnsubscribed())
            DrivingMgr.getInstance().setShowDTCNotificationSubscriber((Subscriber) showDTCNotificationSubscriber);
    }

    @Override
    protected void onDestroy() {
        // The ident, continue-trip, DTC notification and mileage subscriptions live until destroy;
        // availSubs and engineSub are released in onStop.
        if (indentEventBus != null && !indentEventBus.isUnsubscribed()) {
            indentEventBus.unsubscribe();
            indentEventBus = null;
        }
        if (continueTripSubscriber != null && !continueTripSubscriber.isUnsubscribed()) {
            continueTripSubscriber.unsubscribe();
            continueTripSubscriber = null;
        }
        if (showDTCNotificationSubscriber != null && !showDTCNotificationSubscriber.isUnsubscribed()) {
            showDTCNotificationSubscriber.unsubscribe();
            showDTCNotificationSubscriber = null;
        }
        if (ownMileageRetrieval != null && !ownMileageRetrieval.isUnsubscribed()) {
            ownMileageRetrieval.unsubscribe();
            ownMileageRetrieval = null;
        }
        super.onDestroy();
    }

    /**
     * overridePendingTransition has to follow finish to apply to the closing transition, so the
     * order of these two calls matters.
     */
    @Override
    public void finish() {
        super.finish();
        invokeExitTransitionAnimation();
    }

    public void invokeExitTransitionAnimation() {
        if (skipExitAnimation) {
            overridePendingTransition(0, 0);
        } else
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Maps an error to a user message by its class and, for AuthFailureError and ServerError, by
     * text in the response body. Branches run in order, so the text matches must stay ahead of the
     * bare class checks, and NoConnectionError is tested before NetworkError because it is a
     * subclass of it. The method returns false whether or not the toast appears.
     */
    public boolean handleCommonErrors(Throwable throwable) {
        String error;
        if (throwable instanceof AuthFailureError && errorContainsString((VolleyError) throwable, "Account is inactive")) {
            error = getString(R.string.account_inactive);
        } else if (throwable instanceof AuthFailureError) {
            error = getString(R.string.wrong_password_or_acc_not_exists);
        } else if (throwable instanceof NoConnectionError) {
            // A connection error with the network up means the server was unreachable, which gets
            // its own message.
            if (!Utils.isNetworkAvailable(this))
                error = getString(R.string.no_intenet_available);
            else error = getString(R.string.error_cant_connect_to_server);
        } else if (throwable instanceof NetworkError) {
            error = getString(R.string.no_intenet_available);
        } else if (throwable instanceof TimeoutError) {
            error = getString(R.string.server_timeout_error);
        } else if (throwable instanceof ServerError && errorContainsString((VolleyError) throwable, "The provided access grant is invalid, expired, or revoked")) {
            error = getString(R.string.wrong_password_or_acc_not_exists);
        } else if (throwable instanceof ServerError && errorContainsString((VolleyError) throwable, "Account not found")) {
            error = getString(R.string.wrong_password_or_acc_not_exists);
        } else if (throwable instanceof ServerError && errorContainsString((VolleyError) throwable, "Account with provided email already exists")) {
            error = getString(R.string.account_exists);
        } else if (throwable instanceof ServerError) {
            error = getString(R.string.server_error);
        } else if (throwable instanceof NullPointerParseError) {
            error = "NullPointerParseError, BE sends empty response";
        } else if (throwable instanceof ParseError) {
            error = "ParseError";
        } else {
            Timber.i(throwable, "Error class: " + throwable.getClass().getSimpleName());
            error = getString(R.string.common_error);
        }

        // Making a toast throws on a thread without a Looper; the method then returns without
        // logging the error.
        try {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            return false;
        }

        Timber.i(throwable, error);
        return false;
    }

    /**
     * Decodes the raw body with the platform default charset and searches for a plain substring;
     * false when there is no response or no body.
     */
    private boolean errorContainsString(VolleyError error, String matchString) {
        return error.networkResponse != null &&
                error.networkResponse.data != null &&
                new String(error.networkResponse.data).contains(matchString);
    }

    /**
     * Sets the screen name parameter "&cd" to the subclass's simple name before sending an app
     * view hit. It is only called from onCreate, so a screen returned to later is not reported
     * again.
     */
    protected void trackPage() {
        tracker.set("&cd", this.getClass().getSimpleName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Uses the slide_in_right/slide_out_left pair, which invokeExitTransitionAnimation mirrors
     * with slide_in_left/slide_out_right when finishing.
     */
    public void startActivityWithDefaultAnimaton(Intent intent) {
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
    }

    public void startActivityWithDefaultAnimationForResult(Intent intent, int requestCode) {
        ActivityCompat.startActivityForResult(this, intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
    }

    /**
     * Toggles layer interaction, view drawing and id drawing together, depending on root.isLayerInteractionEnabled(). root
     * must be set before this is called.
     */
    public void scalpel() {
        if (!root.isLayerInteractionEnabled()) {
            root.setLayerInteractionEnabled(true);
            root.setDrawViews(true);
            root.setDrawIds(true);
        } else {
            root.setLayerInteractionEnabled(false);
            root.setDrawViews(false);
            root.setDrawIds(false);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every screen in the task and makes the dashboard its only
     * one, so back from it does not return here.
     */
    void click_dash() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
    }

    void clickLogs() {
    }

    void clickDiax() {
    }

    void clickDiaxDemoSpeed() {
    }

    /**
     * Because availSubs and engineSub are dropped on stop, they stay gone after the screen comes
     * back unless a subclass subscribes again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (availSubs != null && !availSubs.isUnsubscribed()) {
            availSubs.unsubscribe();
            availSubs = null;
        }

        if (engineSub != null && !engineSub.isUnsubscribed()) {
            engineSub.unsubscribe();
            engineSub = null;
        }
    }

    /**
     * Screens annotated IdentLock ignore every status, including OK, so the ident pass flag is
     * never stored while one of them reacts.
     */
    final void handleIndentStatus(IdentStatus status) {
        boolean cancelToast = false;
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i] instanceof IdentLock)
                cancelToast = true;
        }

        if (!cancelToast) {
            switch (status) {
                case NOT_LOGGED_IN:
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                case CAR_NOT_FOUND:
                    Timber.d("FFFF BaseActivity start VehicleActivity");
                    startActivity(new Intent(this, VehicleDetectionActivity.class));
                    break;
                case VIN_NOT_SUPPORTED:
                    // A manually entered VIN, when one is stored, restarts the reader with it;
                    // only without one is the user asked to enter it.
                    String manualVin = manualVinStatusProvider.readManualVin();
                    Timber.d("vin BaseActivity VIN_NOT_SUPPORTED manualVin is " + manualVin);
                    if (TextUtils.isEmpty(manualVin))
                        startActivity(new Intent(this, ManualVinEntryActivity.class));
                    else DongleMgr.getInstance().restartDiax(manualVin);
                    break;
                case MILEAGE_NOT_AVAILABLE_AND_NOT_SET:
                    startActivity(new Intent(this, MileageSupportActivity.class));
                    break;
                case MILEAGE_NOT_SET:
                    // The mileage is first read from the car; only if that fails does the support
                    // screen open.
                    retrieveMileageFromCar();
                    break;
                case OK:
                    Timber.d("Ident is ok, BaseActivity");
                    manualVinStatusProvider.storeIdentPassStatus(true);
                    break;
                case NOT_COMPLETED:
                    Timber.e("Ident pucked up!");
                    break;
            }
        }
    }

    /**
     * Cancels a retrieval still running from any screen, then waits for available responses, takes
     * the first VIN, looks up its garage vehicle and reads its mileage, dropping null readings. On
     * the main thread a mileage is stored locally and ident status becomes OK, while null opens
     * MileageSupportActivity. Example: the car reports no mileage, the filter drops the null, the
     * stream completes empty, defaultIfEmpty yields null and the support screen opens.
     */
    public void retrieveMileageFromCar() {
        if (mileageRetrieval != null && !mileageRetrieval.isUnsubscribed())
            mileageRetrieval.unsubscribe();
        mileageRetrieval = AvailableResponses.getInstance()
                .checkAvailableResponse()
                .flatMap(new Func1<HashMap<DiaxURI, AvailableStatus>, Observable<Mileage>>() {
                    @Override
                    public Observable<Mileage> call(HashMap<DiaxURI, AvailableStatus> uriAvailableStatusHashMap) {
                        // first() limits the VIN stream to one value, so only one garage lookup
                        // happens; if the stream ends without a VIN it errors, which ends in
                        // onError.
                        Observable<GarageVehicle> vehicleResult = DongleLiveDataProvider.getInstance().getVin().first()
                                .flatMap(new Func1<String, Observable<GarageVehicle>>() {
                                    @Override
                                    public Observable<GarageVehicle> call(String vin) {
                                        return garageVehicleProvider.getGarageVehicleByVin(vin);
                                    }
                                });

                        // canRequestFor is asked only after checkAvailableResponse has emitted.
                        // When mileage cannot be requested, null is emitted after 4 seconds, which
                        // leads to the support screen.
                        return AvailableResponses.getInstance().canRequestFor(DiaxURI.MILEAGE) ? vehicleResult
                                .flatMap(new Func1<GarageVehicle, Observable<Mileage>>() {
                                    @Override
                                    public Observable<Mileage> call(GarageVehicle garageVehicle) {
                                        return CheckMileageValue.getInstance().checkMileage(garageVehicle.getVehicleId()).filter(new Func1<Mileage, Boolean>() {
                                            @Override
                                            public Boolean call(Mileage mileage) {
                                                return mileage != null;
                                            }
                                        });
                                    }
                                }) : Observable.just((Mileage) null).delay(4, TimeUnit.SECONDS);
                    }
                }).timeout(20l, TimeUnit.SECONDS, Observable.just((Mileage) null)).defaultIfEmpty((Mileage) null).observeOn(AndroidSchedulers.mainThread()).subscribe(new ShortObserver<Mileage>() {

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Setting diax mileage value failed!");
                    }

                    @Override
                    public void onNext(Mileage mileage) {
                        Timber.d("Missing mileage result:" + mileage);
                        if (mileage != null) {
                            mileageProvider.addMileageEntryLocal(mileage);

                            dongleLiveDataProvider.setIndentStatusEvent(IdentStatus.OK);

                        } else {
                            Intent intent = new Intent(BaseActivity.this, MileageSupportActivity.class);
                            startActivity(intent);
                        }

                    }
                });
        ownMileageRetrieval = mileageRetrieval;
        Timber.d("Ident mileage");
    }
}
