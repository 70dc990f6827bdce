package de.velleren.connected.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animates a ProgressBar from its current progress to a new one, or turns it to a new rotation.
 * A listener hears every progress step.
 */
public class ProgressBarAnimation extends Animation {

    /**
     * Told the progress at each step of the animation, and once when a level is set directly.
     */
    public interface AnimationStateListener {
        void onAnimationStateChange(int progress);
    }

    private final ProgressBar progressBar;
    private float from;
    private float to;
    private boolean rotation;
    private AnimationStateListener animationStateListener;

    public ProgressBarAnimation(ProgressBar progressBar, long duration) {
        this.progressBar = progressBar;
        setDuration(duration);
    }

    public void setAnimationStateListener(AnimationStateListener animationStateListener) {
        this.animationStateListener = animationStateListener;
    }

    /**
     * Animates the progress from its present value to the given one.
     */
    public void setProgressOnly(int progress) {
        progressBar.clearAnimation();
        rotation = false;
        from = progressBar.getProgress();
        to = progress;
        progressBar.startAnimation(this);
    }

    /**
     * Turns the bar from its present rotation to the given one.
     */
    public void setRotationOnly(float rotationDegrees) {
        progressBar.clearAnimation();
        rotation = true;
        from = progressBar.getRotation();
        to = rotationDegrees;
        progressBar.startAnimation(this);
    }

    /**
     * Tells the listener about a progress that was set without animation.
     */
    public void informAboutNewLevel() {
        if (animationStateListener != null) {
            animationStateListener.onAnimationStateChange(progressBar.getProgress());
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float value = from + (to - from) * interpolatedTime;
        if (rotation) {
            progressBar.setRotation(value);
        } else {
            progressBar.setProgress((int) value);
            if (animationStateListener != null) {
                animationStateListener.onAnimationStateChange((int) value);
            }
        }
    }
}
