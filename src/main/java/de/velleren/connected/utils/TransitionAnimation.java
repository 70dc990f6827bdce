/*
 * Static helpers that pair slide and fade animation resources for opening or closing activities;
 * the private constructor prevents instances.
 */
package de.velleren.connected.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import de.velleren.connected.R;

public class TransitionAnimation {

    private TransitionAnimation() {

    }

    public static ActivityOptionsCompat getLeftToRightSlide(Activity activity) {
        return ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static ActivityOptionsCompat getBottomToTopSlideWithFade(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.dashboard_enter);
    }

    /**
     * overridePendingTransition takes effect only when called right after startActivity or finish,
     * so callers must invoke this at that moment.
     */
    public static void invokeFadeInSlideOutTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.slide_out_bottom);
    }
}
