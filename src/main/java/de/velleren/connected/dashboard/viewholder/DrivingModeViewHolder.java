/*
 * Shows or hides a dashboard card whose height follows a stream of driving flags, animating
 * between zero and a height taken from a dimension resource. Binding subscribes to that stream on
 * the main thread and wires two actions. One opens the live dashboard when the user's
 * configuration allows it; the other asks for confirmation before forcing the engine to stop. The
 * card starts collapsed because the constructor hides it. After that, every flag from the stream
 * goes through setViewVisible.
 */
package de.velleren.connected.dashboard.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.connected.R;
import de.velleren.connected.livedashboard.LivedashboardActivity;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class DrivingModeViewHolder extends BaseDashboardViewHolder {
    TextView cancelTrip;
    LinearLayout backToDriving;
    /**
     * Subscription from the most recent bind, kept so the next bind can cancel it.
     */
    private Subscription subscribe;
    private Observable<Boolean> carStatus;
    private Context context;
    private AccountDataProvider accountDataProvider;
    /**
     * Expanded card height in pixels, read once when the holder is built.
     */
    final int height;

    public DrivingModeViewHolder(AccountDataProvider accountDataProvider, View itemView, Observable<Boolean> carStatus) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        height = (int) itemView.getContext().getResources().getDimension(R.dimen.dashboard_driving_card_height);
        context = itemView.getContext();
        this.accountDataProvider = accountDataProvider;
        // Collapses the card from its current layout height to 0 before any flag arrives.
        setViewVisible(false);
        this.carStatus = carStatus;
    }

    @Override
    public void bindItem(DashboardItem dashboardItem) {
        // Without this, a rebound holder would keep the old subscription alive, and two observers
        // would animate the same view.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // Flags are moved to the main thread because onNext changes layout params and starts an
        // animator on the item view.
        subscribe = carStatus.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the stream delivers nothing after onError, so the
                // card stays at the height it last had.
                Timber.i(e, "driving mode error");
            }
            @Override
            public void onNext(Boolean aBoolean) {
                Timber.d("DashboardItem isDriving: %s", aBoolean);
                setViewVisible(aBoolean);
            }
        });
        backToDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiveDashboard();
            }
        });
        cancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the clicked view's context, which shadows the context field, so the dialog
                // is built on the context the button lives in.
                Context context = v.getContext();
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.stop_trip_message));

                // Set up the buttons
                builder.setPositiveButton(context.getString(R.string.stop_trip_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Confirming goes straight to the EngineManager singleton; this holder
                        // does nothing further after the stop is requested.
                        EngineManager.getInstance().forceToEngineStop();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Starts LivedashboardActivity only when the current user's configuration allows it; otherwise
     * the click does nothing.
     */
    final void showLiveDashboard() {
        if (accountDataProvider.getCurrentUserQuick().getLifeviewConfiguration().isAllowed()) {
            Intent intent = new Intent(context, LivedashboardActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Animates the item view's layout height from its current value to the target over 200 ms. The
     * update listener writes each animated int back into the layout params, and the end listener
     * sets the exact target. For example, going from 0 to height sets intermediate heights on
     * every frame until the final value is height.
     */
    final void setViewVisible(boolean isVisible) {
        final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        ValueAnimator anim = new ValueAnimator().setDuration(200);

        if (isVisible) {
            anim.setIntValues(layoutParams.height, height);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // onAnimationEnd also runs when the animator is cancelled, so the card still
                    // ends at its full height.
                    layoutParams.height = height;
                    itemView.setLayoutParams(layoutParams);
                    itemView.invalidate();
                }
            });
        } else {
            anim.setIntValues(layoutParams.height, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    layoutParams.height = 0;
                    itemView.setLayoutParams(layoutParams);
                    itemView.invalidate();
                }
            });
        }

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Re-applying the params requests a new layout, so the cards around this one move
                // with every frame.
                layoutParams.height = (Integer) animation.getAnimatedValue();
                itemView.setLayoutParams(layoutParams);
                itemView.invalidate();
            }
        });
        anim.start();
    }
}
