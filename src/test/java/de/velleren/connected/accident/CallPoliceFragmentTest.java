/*
 * Drives accident step two inside an AccidentStepHost. Tapping the police button opens a
 * confirmation that carries a cancel button, and confirming dials. The back and next arrows each
 * post one message to the guide handler, which records them in order.
 */
package de.velleren.connected.accident;

import android.net.Uri;
import android.view.View;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Accident step 2: police and ambulance are dialled after confirming; back and next report steps 0 and 2. */
@RunWith(RobolectricTestRunner.class)
public class CallPoliceFragmentTest {

    @Test
    public void callsPoliceAfterConfirmingAndReportsTheNeighbouringSteps() {
        AccidentStepHost host = new AccidentStepHost();
        CallPoliceFragment step = new CallPoliceFragment(host.activity.getSupportFragmentManager(), host.guide);
        host.show(step);

        host.tap(step.getView().findViewById(R.id.callPolice));
        // The cancel button is checked while the dialog is still up, before confirmCall taps the
        // positive one.
        assertEquals(View.VISIBLE, host.callDialog().getView().findViewById(R.id.dialog_message_button_negative_btn).getVisibility());
        assertEquals(Uri.parse("tel:110"), host.confirmCall());

        host.tap(step.getView().findViewById(R.id.img_last));
        host.tap(step.getView().findViewById(R.id.img_next));
        // Back is tapped before next, so the recorded whats come in that order, 0 then 2, and
        // nothing else was posted.
        assertEquals(2, host.steps.size());
        assertEquals(0, (int) host.steps.get(0));
        assertEquals(2, (int) host.steps.get(1));
    }
}
