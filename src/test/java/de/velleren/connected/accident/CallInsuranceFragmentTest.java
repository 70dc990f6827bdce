/*
 * Drives accident step four inside an AccidentStepHost. The fragment gets the host's fragment
 * manager and guide handler and is shown. Its insurer grid is then laid out so that rows exist as
 * children. Tapping one insurer opens the call confirmation, confirming starts the dialler with
 * that insurer's number, and the next arrow sends exactly one message to the guide.
 */
package de.velleren.connected.accident;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Accident step 4: the insurer grid dials the tapped insurer's hotline; next goes to step 5. */
@RunWith(RobolectricTestRunner.class)
public class CallInsuranceFragmentTest {

    @Test
    public void tappedInsurerIsDialledAfterConfirming() {
        AccidentStepHost host = new AccidentStepHost();
        CallInsuranceFragment step = new CallInsuranceFragment(host.activity.getSupportFragmentManager(), host.guide);
        host.show(step);

        RecyclerView grid = step.getView().findViewById(R.id.recyCallInsurance);
        // A RecyclerView binds no children until it is measured and laid out, so without these two
        // calls getChildAt(1) would return null; an exact 800 by 1600 pixel frame is given for
        // that.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1600);
        assertEquals(16, grid.getAdapter().getItemCount());
        // Child 1 is the second bound item; its label and the number dialled for it are both
        // checked below.
        View second = grid.getChildAt(1);
        assertEquals(host.activity.getString(R.string.accident_renbao), ((TextView) second.findViewById(R.id.accidentTextItem)).getText().toString());
        host.tap(second.findViewById(R.id.accidentLinItem));
        assertEquals(Uri.parse("tel:95518"), host.confirmCall());

        host.tap(step.getView().findViewById(R.id.img_next));
        assertEquals(1, host.steps.size());
        // The next arrow posts what 4 to the guide, and no other message was recorded before it.
        assertEquals(4, (int) host.steps.get(0));
    }
}
