package de.velleren.connected.accident;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Accident step 2: police and ambulance are dialled after confirming; back and next report steps 0 and 2. */
@RunWith(RobolectricTestRunner.class)
public class CallPoliceFragmentTest {

    @Test
    public void callsPoliceAfterConfirmingAndReportsTheNeighbouringSteps() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        ComponentName dialer = new ComponentName("com.example.dialer", "Dialer");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        final List<Integer> steps = new ArrayList<>();
        Handler guide = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                steps.add(msg.what);
            }
        };
        CallPoliceFragment step = new CallPoliceFragment(host.getSupportFragmentManager(), guide);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();

        step.getView().findViewById(R.id.callPolice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment confirm = (CustomDialogFragment) host.getSupportFragmentManager().findFragmentByTag("CallTag");
        assertEquals(View.VISIBLE, confirm.getView().findViewById(R.id.dialog_message_button_negative_btn).getVisibility());
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:110"), call.getData());

        step.getView().findViewById(R.id.img_last).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step.getView().findViewById(R.id.img_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, steps.size());
        assertEquals(0, (int) steps.get(0));
        assertEquals(2, (int) steps.get(1));
    }
}
