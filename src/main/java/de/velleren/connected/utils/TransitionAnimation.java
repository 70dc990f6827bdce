package de.velleren.connected.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class TransitionAnimation {

    private TransitionAnimation() {

    }

    public static ActivityOptionsCompat getLeftToRightSlide(Activity activity) {
        // In each pair the first id is used as the enter animation, the second as the exit.
        return ActivityOptionsCompat.makeCustomAnimation(activity, 2130968593, 2130968595);
    }

    public static ActivityOptionsCompat getBottomToTopSlideWithFade(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context, 2130968594, 2130968588);
    }

    public static void invokeFadeInSlideOutTransition(Activity activity) {
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(2130968591, 2130968596);
    }
}
