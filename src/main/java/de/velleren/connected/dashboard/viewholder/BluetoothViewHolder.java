/*
 * Dashboard row that prompts for Bluetooth and animates itself away once Bluetooth is on. The
 * constructor binds the image view, subscribes to the provider's Bluetooth state stream and
 * applies the current state at once; tapping the row asks the provider to enable Bluetooth. When
 * Bluetooth turns on, the row slides left by its width over 600 ms and then collapses its height
 * to zero over 300 ms; when it turns off, the row gets its fixed height back and slides back in.
 * bindItem only marks the holder as bound.
 */
package de.velleren.connected.dashboard.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import de.velleren.common.library.BluetoothProvider;
import de.velleren.connected.R;

import rx.Subscription;
import rx.functions.Action1;

public class BluetoothViewHolder extends BaseDashboardViewHolder {
    ImageView statusImageView;
    /**
     * Expanded height in pixels, read from a dimension resource and restored when Bluetooth turns
     * off.
     */
    int height;
    Subscription subscription;
    /**
     * Stays false until bindItem runs; until then, Bluetooth turning on sets the row's height to
     * zero right away.
     */
    boolean isBound = false;
    private final BluetoothProvider bluetoothProvider;

    public BluetoothViewHolder(View itemView, BluetoothProvider bluetoothProvider) {
        super(itemView);
        // Must run before changeBluetoothState below, which uses statusImageView.
        ButterKnife.inject(this, itemView);
        this.bluetoothProvider = bluetoothProvider;

        subscription = bluetoothProvider.getBluetoothState().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isChecked) {
                changeBluetoothState(isChecked);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty action ignores the result; the row changes only through the state
                // subscription.
                bluetoothProvider.callEnableBluetooth().subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void success) {
                    }
                });
            }
        });

        height = (int) itemView.getContext().getResources().getDimension(R.dimen.dashboard_bluetooth_notification_height);
        // Applies the state read straight from the provider, so the row matches it even before the
        // stream emits.
        changeBluetoothState(bluetoothProvider.isBluetoothEnabled());
    }

    @Override
    public void bindItem(DashboardItem item) {
        isBound = true;
    }


    final void changeBluetoothState(boolean isChecked) {
        statusImageView.setSelected(isChecked);
        if (isChecked) {
            if (!isBound) {
                // not bound yet, so start collapsed
                itemView.getLayoutParams().height = 0;
            }
            // Example: a row 1080 px wide moves from translation 0 to -1080 over 600 ms, fully off
            // the left edge; before layout the width is 0, so it does not move.
            ValueAnimator va = ValueAnimator.ofFloat(0, -itemView.getWidth()).setDuration(600);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    itemView.setTranslationX((float) animation.getAnimatedValue());
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Once the slide ends, the layout height shrinks from the measured height to 0
                    // over 300 ms, letting the rows below move up.
                    ValueAnimator va = ValueAnimator.ofInt(itemView.getHeight(), 0).setDuration(300);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            itemView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                            itemView.requestLayout();
                        }
                    });
                    va.start();
                }
            });
            va.start();

        } else {
            // Restores the fixed height first, so a row collapsed earlier shows again while it
            // slides in.
            itemView.getLayoutParams().height = height;
            itemView.requestLayout();

            ValueAnimator va = ValueAnimator.ofFloat(-itemView.getLayoutParams().width, 0).setDuration(600);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    itemView.setTranslationX((float) animation.getAnimatedValue());
                }
            });
            va.start();
        }
    }
}
