/*
 * Runs a timed vehicle health check screen. onCreate shows four system rows in a spinning
 * "checking" state and loads the vehicle thumbnail. onResume fetches the vehicle's current errors
 * and clears one flag in stateList per code group, then posts the timer runnable. That runnable
 * decides between OK and ERROR, and setScreen then animates the progress bar, resolving each row
 * as the bar passes a threshold. When every group is clean, the screen moves on to a dashboard
 * after a countdown; otherwise it stays on the error layout, where the details button leads on.
 * While the activity is started, an engine-off signal sends the user to DashboardActivity on a
 * cleared task.
 */
package de.velleren.connected.livedashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.dongle.EngineState;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.toolbar.ToolbarNoBackButton;
import de.velleren.connected.utils.CircleTransform;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@ToolbarNoBackButton
public class LiveHealthCheckActivity extends BaseActivity {

    @Inject
    AccountDataProvider accountDataProvider;

    @Inject
    ErrorProvider errorProvider;

    @Inject
    GarageVehicleProvider garageVehicleProvider;

    ProgressBar mProgressBar;
    ImageView mErrorImageView;

    TextView mPowertrainTextView;
    ImageView mPowertrainImageView;

    TextView mChassisTextView;
    ImageView mChassisImageView;

    TextView mBodyTextView;
    ImageView mBodyImageView;

    TextView mElectricityTextView;
    ImageView mElectricityImageView;

    LinearLayout mSystemCheckLayout;

    TextView mOkTextView;
    LinearLayout mSystemCheckOkLayout;

    LinearLayout mSystemCheckErrorLayout;

    ImageView mVehicleImage;

    enum HealthType {
        CHECK, OK, ERROR;
    }

    /**
     * Stays null until the first error list arrives, and onDetailsClick reads null as "no result
     * yet". It is replaced on every onNext.
     */
    List<de.velleren.common.library.model.carhealth.Error> errorList;
    // powertrain (P), chassis (C), body (B) and network (U) codes; false once an error of that group is present
    boolean stateList[] = {true, true, true, true};

    private Subscription engineSubscribe;

    /**
     * Created only when an error list arrives. Until then the timer never runs, and the null
     * checks in run, onStart and onDestroy skip it.
     */
    Handler handler;
    // Counts down once per second; -1000 marks the final step that leaves the screen
    Runnable timer = new Runnable() {
        // The countdown value lives in this single runnable and is never reset, so it carries over
        // between posts.
        int count = 4;

        @Override
        public void run() {
            if (handler != null) {
                Timber.d("LiveHealthCheckActivity timer %s", count);
                if (count == 4) {
                    if (stateList[0] && stateList[1] && stateList[2] && stateList[3]) {
                        setScreen(HealthType.OK);
                    } else {
                        setScreen(HealthType.ERROR);
                    }
                }
                if (count == -1000) {
                    // runOnUiThread makes the start and finish happen on the UI thread, whatever
                    // thread the handler was created on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLiveDashboard();
                            finish();
                        }
                    });

                } else if (count > 0) {
                    count--;
                    handler.postDelayed(this, 1000);
                } else if (count == 0) {
                    if (stateList[0] && stateList[1] && stateList[2] && stateList[3]) {
                        count = -1000;
                        handler.postDelayed(this, 3000);

                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole timed check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_health_check);
        // Bolds from the last space to the end of the OK message.
        setLastBold(mOkTextView);
        setUpText(mPowertrainTextView);
        setUpText(mChassisTextView);
        setUpText(mBodyTextView);
        setUpText(mElectricityTextView);
        // All four rows start in CHECK, which shows the spinning loading icon until setScreen
        // resolves them.
        setErrorType(mPowertrainTextView, mPowertrainImageView, HealthType.CHECK);
        setErrorType(mChassisTextView, mChassisImageView, HealthType.CHECK);
        setErrorType(mBodyTextView, mBodyImageView, HealthType.CHECK);
        setErrorType(mElectricityTextView, mElectricityImageView, HealthType.CHECK);

        garageVehicleProvider.getGarageVehicle()
                .filter(new Func1<GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(GarageVehicle garageVehicle) {
                        // Vehicles without a connected vehicle are dropped, so no image is loaded
                        // for them.
                        return garageVehicle.getConnectedVehicle() != null;
                    }
                })
                .flatMap(new Func1<GarageVehicle, Observable<?>>() {
                    @Override
                    public Observable<?> call(GarageVehicle garageVehicle) {
                        final String thumbnailUrl = garageVehicle.getConnectedVehicle().getThumbnailUrl();
                        // When the thumbnail is already on disk, the token is requested with that
                        // flag and the image is read with NetworkPolicy.OFFLINE. When it is not,
                        // NO_CACHE skips the cache lookup and loads it fresh.
                        final boolean cached = ImageHandler.hasCachedFile(getApplicationContext(), thumbnailUrl);
                        return accountDataProvider.callActiveToken(cached)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Func1<Token, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Token token) {
                                        ImageHandler.getInstance(LiveHealthCheckActivity.this, accountDataProvider)
                                                .load(thumbnailUrl)
                                                .networkPolicy(cached ? NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE)
                                                .resize(mVehicleImage.getWidth(), mVehicleImage.getHeight())
                                                .centerCrop()
                                                .transform(new CircleTransform())
                                                .placeholder(R.drawable.car_drawable_00f5)
                                                .error(R.drawable.car_drawable_00f5)
                                                .into(mVehicleImage, null);
                                        return null;
                                    }
                                });
                    }
                })
                .subscribe(new ErrorObserver("live health check activity image error"));

    }

    /**
     * Opens the matching dashboard, then closes this screen.
     */
    void cancelClick() {
        showLiveDashboard();
        finish();
    }

    /**
     * Enlarges the text from its first newline to the end, or the whole text if there is no
     * newline. For "Ab\ncd", indexOf gives 2, so the span covers indices 2 to 5, which is the
     * newline and "cd". A failure while setting the span is logged, and the text is still set.
     */
    private void setUpText(TextView textView) {
        Spannable spannable = new SpannableStringBuilder(textView.getText());
        try {
            spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.car_dimen_0090)), textView.getText().toString().contains("\n") ? textView.getText().toString().indexOf("\n") : 0, textView.getText().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Timber.i(e, "setUpText error span");
        }

        textView.setText(spannable);
    }

    /**
     * For "All systems OK", lastIndexOf(" ") is 11, so " OK" (11 to 14) is bold. Text with no
     * space is bold in full.
     */
    private void setLastBold(TextView textView) {
        Spannable spannable = new SpannableStringBuilder(textView.getText());
        try {
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textView.getText().toString().lastIndexOf(" ") >= 0 ? textView.getText().toString().lastIndexOf(" ") : 0, textView.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Timber.i(e, "setLastBold error span");
        }
        textView.setText(spannable);
    }

    final void setScreen(final HealthType type) {
        // The drawable is loaded once and shared by every animation update below.
        final Drawable drawable = getResources().getDrawable(R.drawable.car_drawable_0177);
        if (type == HealthType.CHECK) {
            mSystemCheckLayout.setVisibility(View.VISIBLE);
            mSystemCheckOkLayout.setVisibility(View.GONE);
            mSystemCheckErrorLayout.setVisibility(View.GONE);
        } else {
            // Animates from the bar's current value to 600 over 4000 ms. Each update re-checks
            // every threshold.
            ValueAnimator progressLevelAnimator = ValueAnimator.ofInt(mProgressBar.getProgress(), 600).setDuration(4000);
            progressLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgressBar.setProgress((Integer) animation.getAnimatedValue());
                    // The thresholds resolve rows in the order powertrain (200), chassis (300),
                    // body (400) and electricity (500). At a value of 350, for example, only the
                    // first two rows are set. Each row shows OK or ERROR from its own flag, so
                    // clean groups show OK even on an ERROR screen. On an ERROR screen the bar's
                    // drawable is swapped once the first threshold is passed.
                    if (mProgressBar.getProgress() >= 200) {
                        setErrorType(mPowertrainTextView, mPowertrainImageView, stateList[0] ? HealthType.OK : HealthType.ERROR);
                        if (type == HealthType.ERROR)
                            mProgressBar.setProgressDrawable(drawable);
                    }

                    if (mProgressBar.getProgress() >= 300) {
                        setErrorType(mChassisTextView, mChassisImageView, stateList[1] ? HealthType.OK : HealthType.ERROR);
                        if (type == HealthType.ERROR)
                            mProgressBar.setProgressDrawable(drawable);
                    }

                    if (mProgressBar.getProgress() >= 400) {
                        setErrorType(mBodyTextView, mBodyImageView, stateList[2] ? HealthType.OK : HealthType.ERROR);
                        if (type == HealthType.ERROR)
                            mProgressBar.setProgressDrawable(drawable);
                    }

                    if (mProgressBar.getProgress() >= 500) {
                        setErrorType(mElectricityTextView, mElectricityImageView, stateList[3] ? HealthType.OK : HealthType.ERROR);
                        if (type == HealthType.ERROR)
                            mProgressBar.setProgressDrawable(drawable);
                    }
                }
            });
            progressLevelAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the animation ends, exactly one of the three layouts is visible. The
                    // selected state of mErrorImageView separates the error look from the OK look.
                    if (type == HealthType.OK) {
                        mSystemCheckLayout.setVisibility(View.GONE);
                        mSystemCheckOkLayout.setVisibility(View.VISIBLE);
                        mSystemCheckErrorLayout.setVisibility(View.GONE);
                        mErrorImageView.setSelected(false);
                    } else {
                        mSystemCheckLayout.setVisibility(View.GONE);
                        mSystemCheckOkLayout.setVisibility(View.GONE);
                        mSystemCheckErrorLayout.setVisibility(View.VISIBLE);
                        mErrorImageView.setSelected(true);
                    }
                    mErrorImageView.setVisibility(View.VISIBLE);
                }
            });
            progressLevelAnimator.start();
        }
    }

    /**
     * OK and ERROR differ only in the icon and in the text's selected state, which is true only
     * for ERROR. Both stop the spinner by resetting the rotation and clearing the animation. CHECK
     * starts the rotate animation.
     */
    final void setErrorType(TextView textView, ImageView imageView, HealthType type) {
        if (type == HealthType.OK) {
            textView.setSelected(false);
            imageView.setImageResource(R.drawable.check_ok);
            imageView.setRotation(0.0f);
            imageView.clearAnimation();

        } else if (type == HealthType.ERROR) {
            textView.setSelected(true);
            imageView.setImageResource(R.drawable.car_drawable_011e);
            imageView.setRotation(0.0f);
            imageView.clearAnimation();
        } else {
            textView.setSelected(false);
            imageView.setImageResource(R.drawable.loading_ic);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        }

    }

    void goBack() {
        showLiveDashboard();
        finish();
    }

    /**
     * Exactly one error opens ErrorDetailActivity for that error's uuid. An empty list or more
     * than one error opens MyVehicleActivity. With no list yet, the dashboard is chosen by the
     * same lifeview flag as in showLiveDashboard. This screen is not finished in any of these
     * cases.
     */
    void onDetailsClick() {
        if (errorList != null) {
            if (errorList.size() == 1) {
                ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
                Intent intent = new Intent(this, ErrorDetailActivity.class);
                intent.putExtra("error_uuid", errorList.get(0).getUuid());
                ActivityCompat.startActivity(this, intent, options.toBundle());
            } else {
                ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
                ActivityCompat.startActivity(this, new Intent(this, MyVehicleActivity.class), options.toBundle());
            }
        } else {
            if (accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed()) {
                ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
                ActivityCompat.startActivity(this, new Intent(this, LivedashboardActivity.class), options.toBundle());
            } else {
                ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
                ActivityCompat.startActivity(this, new Intent(this, DashboardActivity.class), options.toBundle());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Errors come for the garage vehicle's id. onError only logs, so on failure no timer is
        // posted and the rows keep spinning.
        garageVehicleProvider.getGarageVehicle()
                .flatMap(new Func1<GarageVehicle, Observable<List<de.velleren.common.library.model.carhealth.Error>>>() {
                    @Override
                    public Observable<List<de.velleren.common.library.model.carhealth.Error>> call(GarageVehicle garageVehicle) {
                        return errorProvider.getErrorsActualForVehicle(garageVehicle.getVehicleId());
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<de.velleren.common.library.model.carhealth.Error>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.i(throwable, "live health check error");
                    }

                    @Override
                    public void onNext(List<de.velleren.common.library.model.carhealth.Error> errors) {
                        // A null list is stored as well, and it still leads to a timer post with
                        // every flag true.
                        errorList = errors;
                        if (errors != null) {
                            // Matching uses the code's leading letter only. Letters are tested in
                            // the order P, C, B, U and the first match wins. Codes with none of them
                            // change nothing. Flags only ever go from true to false.
                            for (de.velleren.common.library.model.carhealth.Error error : errors) {
                                if (error.getDtc().startsWith("P")) {
                                    stateList[0] = false;
                                } else if (error.getDtc().startsWith("C")) {
                                    stateList[1] = false;
                                } else if (error.getDtc().startsWith("B")) {
                                    stateList[2] = false;
                                } else if (error.getDtc().startsWith("U")) {
                                    stateList[3] = false;
                                }
                            }
                        }
                        // Each emission makes a new Handler and posts the same runnable again.
                        // Because count is not reset, a later post continues from wherever the
                        // countdown stopped.
                        handler = new Handler();
                        handler.postDelayed(timer, 2000);
                    }
                });
    }

    @Override
    protected int getLabel() {
        // The title resource shown for the checking screen.
        return R.string.title_activity_live_health_check_checking;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any earlier subscription is dropped first, so at most one engine listener is live at a
        // time.
        if (engineSubscribe != null && !engineSubscribe.isUnsubscribed()) {
            engineSubscribe.unsubscribe();
        }
        engineSubscribe = EngineManager.getInstance().getCachedEngineState().observeOn(AndroidSchedulers.mainThread()).subscribe(new SubjectObserver<EngineState>("LiveHealthCheck isEngineOn error") {
            @Override
            public void onNext(EngineState engineState) {
                Timber.d("LiveHealthCheck isEngineOn: %s", engineState.isEngineOn());
                if (!engineState.isEngineOn()) {
                    Timber.d("LiveHealthCheck Engine is off, finishing activity");
                    // The pending timer is cancelled so it cannot start a dashboard or finish the
                    // activity after this redirect.
                    if (handler != null)
                        handler.removeCallbacks(timer);
                    Intent i = new Intent(LiveHealthCheckActivity.this, DashboardActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the current task, this activity
                    // included, before DashboardActivity starts.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The engine listener exists only between onStart and onStop, so engine changes while the
        // activity is stopped are not seen.
        if (engineSubscribe != null && !engineSubscribe.isUnsubscribed()) {
            engineSubscribe.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending timer is removed before destruction, so it cannot call showLiveDashboard or
        // finish afterwards.
        if (handler != null)
            handler.removeCallbacks(timer);
        super.onDestroy();
    }

    /**
     * Opens LivedashboardActivity when the user's lifeview configuration allows it, and
     * DashboardActivity otherwise. Any exception from the lookup or the start is logged as a
     * warning and swallowed, so callers still go on to finish().
     */
    final void showLiveDashboard() {
        try {
            ActivityCompat.startActivity(this, new Intent(this, accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed() ? LivedashboardActivity.class : DashboardActivity.class), TransitionAnimation.getLeftToRightSlide(this).toBundle());
        } catch (Exception e) {
            Timber.w(e, "live dashboard out");
        }

    }

}
