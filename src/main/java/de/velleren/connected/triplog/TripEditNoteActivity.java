/*
 * Edits one note: the text arrives in the "text_content_key" extra, the OK button sends the
 * trimmed text back with the caller's request code, and the toolbar's back arrow ends with a
 * cancel and no data. The soft keyboard is asked to show on entry, and the exit plays the fade-in
 * slide-out transition.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.TransitionAnimation;

/**
 * Edits the note of a trip, a refuelling or a reminder. The note comes in and goes back as
 * "text_content_key"; back navigation cancels.
 */
@HideKeyboardInterface
public class TripEditNoteActivity extends BaseActivity {

    EditText noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_edit_note);
        noteView = (EditText) findViewById(R.id.trip_edit_note_text);
        String text = getIntent().getStringExtra("text_content_key");
        if (text != null) {
            noteView.setText(text);
            // The cursor is placed after the existing text. Without the extra, the field starts
            // empty.
            noteView.setSelection(text.length());
        }
        findViewById(R.id.toolbar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarOkClick();
            }
        });
        // Requests the soft keyboard whenever this window takes focus, so typing can begin at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns the note, trimmed, under the request code the caller gave.
     */
    void toolbarOkClick() {
        Intent returnIntent = new Intent();
        // Leading and trailing whitespace is dropped, so a note of only spaces comes back as an
        // empty string.
        returnIntent.putExtra("text_content_key", noteView.getText().toString().trim());
        // The request code from the incoming intent is copied into the result. 8888 is used when
        // the caller sent none.
        returnIntent.putExtra("request_code_key", getIntent().getIntExtra("request_code_key", 8888));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No intent goes with RESULT_CANCELED, so the caller receives no text and the edit
                // is dropped.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_trip_edit_note;
    }
}
