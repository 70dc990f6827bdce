package de.velleren.connected.systemcheck;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertTrue;

/** The system check lists every check and settles the Bluetooth one. */
@RunWith(RobolectricTestRunner.class)
public class SystemCheckActivityTest {

    BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = SignedInUser.startBackend();
        SignedInUser.signIn(backend, "karl@example.com", "Karl");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static TextView noteOf(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.system_check_item_text);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.system_check_item_note);
            }
        }
        return null;
    }

    @Test
    public void bluetoothCheckSettles() {
        final SystemCheckActivity check = Robolectric.buildActivity(SystemCheckActivity.class).setup().get();
        final RecyclerView list = check.findViewById(R.id.system_check_list);
        final String checking = check.getString(R.string.diagnosis_check_in_progress);
        assertTrue(eventually(() -> {
            TextView note = noteOf(list, check.getString(R.string.bluetooth_on));
            return note != null && note.getText().length() > 0 && !checking.equals(note.getText().toString());
        }));
    }
}
