/*
 * Chooses and starts the screen that follows the splash. A user who is not logged in goes to
 * first-run; a logged-in user without a dongle MAC goes to PIN entry; otherwise the dashboard. The
 * new screen starts as a fresh task with a slide-left transition.
 */
package de.velleren.connected.splashscreen;

import android.content.Intent;

import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.setup.PinEntryActivity;

import java.lang.ref.WeakReference;

public class SplashScreenActivityHelper {

    public static void startActivity(WeakReference<BaseActivity> contextReference, boolean logged){

        Intent startActivityIntent;

        if(!logged){
            startActivityIntent =
                new Intent(contextReference.get(), FirstRunExperienceActivity.class);
        } else {
            // It reads the MAC that SplashScreenActivity set just before calling this method.
            if(DongleMgr.getInstance().getDongleMAC() == null)
                startActivityIntent =
                    new Intent(contextReference.get(), PinEntryActivity.class);
            else
            startActivityIntent =
                new Intent(contextReference.get(), DashboardActivity.class);
        }


        // Clearing the task removes the splash and any earlier screens, so back does not return to
        // them.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contextReference.get().startActivity(startActivityIntent);
        contextReference.get().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
