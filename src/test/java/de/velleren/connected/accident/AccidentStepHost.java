package de.velleren.connected.accident;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of an accident step in its test: an activity with a dialler to call, and the guide's
 * handler, which records the steps it is sent to. installDialer serves other screens' tests too.
 */
public final class AccidentStepHost {

    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    final List<Integer> steps = new ArrayList<>();
    final Handler guide = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            steps.add(msg.what);
        }
    };

    AccidentStepHost() {
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        installDialer(activity.getPackageManager());
    }

    /** A dialler that takes tel: numbers, for the screens that call a number. */
    public static void installDialer(PackageManager packageManager) {
        ComponentName dialer = new ComponentName("com.example.dialer", "Dialer");
        shadowOf(packageManager).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(dialer, dial);
    }

    void show(Fragment step) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
    }

    void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The confirmation that a tapped number shows before it is called. */
    CustomDialogFragment callDialog() {
        return (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallTag");
    }

    /** Confirms the call and gives the number the dialler was started with. */
    Uri confirmCall() {
        tap(callDialog().getView().findViewById(R.id.dialog_message_button_positive_btn));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        return call.getData();
    }
}
