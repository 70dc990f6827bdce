/*
 * A single Robolectric test, with no backend, of the note editor: it opens with a note and a
 * request code, shows that note, and on the toolbar OK returns the edited text trimmed under the
 * same extra key.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.content.Intent;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The note editor opened by the trip, refuel and reminder screens: the note comes back trimmed. */
@RunWith(RobolectricTestRunner.class)
public class TripEditNoteActivityTest {

    @Test
    public void editedNoteGoesBackUnderTheTextKey() {
        // 8888 goes in under request_code_key; the test does not check that it comes back.
        Intent intent = new Intent().putExtra("text_content_key", "old note").putExtra("request_code_key", 8888);
        TripEditNoteActivity note = Robolectric.buildActivity(TripEditNoteActivity.class, intent).setup().get();
        assertEquals("old note", note.noteView.getText().toString());

        // Leading and trailing spaces are expected to be stripped from the returned note.
        note.noteView.setText("  filled up at the motorway  ");
        note.findViewById(R.id.toolbar_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertEquals("filled up at the motorway", shadowOf(note).getResultIntent().getStringExtra("text_content_key"));
    }
}
