/*
 * A TextView that collapses and expands its own height with a 300 ms animation. hide animates the
 * height from its current measured height down to 0 and then sets GONE. show first measures the
 * text against the screen width minus its own padding, sets VISIBLE and animates the height from 0
 * up to that measured height. Both drive the height through the view's layout params, so the view
 * must already have them, as it does once added to a parent.
 */
package de.velleren.connected.reminders.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class MoreContentTextView extends TextView {
    public MoreContentTextView(Context context) {
        super(context);
    }

    public MoreContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreContentTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void hide() {
        // Starts from the last measured height, so a view that was never measured animates from 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), 0).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the shrink finishes, so the collapse stays visible while
                // it runs.
                setVisibility(GONE);
            }
        });
        valueAnimator.start();
    }

    public void show() {
        // AT_MOST on the width and UNSPECIFIED on the height give the full wrapped text height,
        // for example every line of a long text at a 1080 px screen less 32 px of padding.
        measure(MeasureSpec.makeMeasureSpec((getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getMeasuredHeight()).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        // Made visible before the animation starts, so the first frames, at height 0, are laid out
        // and drawn.
        setVisibility(VISIBLE);
        valueAnimator.start();
    }
}
