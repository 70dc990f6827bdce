package de.velleren.connected.accident;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

/** Accident step 4: the insurer grid dials the tapped insurer's hotline; next goes to step 5. */
@RunWith(RobolectricTestRunner.class)
public class CallInsuranceFragmentTest {

    @Test
    public void tappedInsurerIsDialledAfterConfirming() {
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
        CallInsuranceFragment step = new CallInsuranceFragment(host.getSupportFragmentManager(), guide);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();

        RecyclerView grid = step.getView().findViewById(R.id.recyCallInsurance);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1600);
        assertEquals(16, grid.getAdapter().getItemCount());
        View second = grid.getChildAt(1);
        assertEquals(host.getString(R.string.accident_renbao), ((TextView) second.findViewById(R.id.accidentTextItem)).getText().toString());
        second.findViewById(R.id.accidentLinItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment confirm = (CustomDialogFragment) host.getSupportFragmentManager().findFragmentByTag("CallTag");
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:95518"), call.getData());

        step.getView().findViewById(R.id.img_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, steps.size());
        assertEquals(4, (int) steps.get(0));
    }
}
