/*
 * Shows the editable date, mileage and note of a reminder, along with a collapsible info section
 * and a delete action, and pushes user changes back through IUpdateData. The constructor stores
 * iUpdateData before ButterKnife.inject wires the views. init must be called next, because the
 * watchers installed by inject read activity and iUpdateData as soon as field text changes. Note
 * editing and service selection start other activities for a result, and nothing in this holder
 * reads those results.
 */
package de.velleren.connected.reminders.edit.holders;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.reminders.edit.IUpdateData;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.reminders.edit.ServiceTypesSearchActivity;
import de.velleren.connected.triplog.TripEditNoteActivity;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.Date;

public class MainViewReminderHolder extends BaseEditHolder {

    TextView addNoteView;
    ImageView imageNote;
    EditText editMileage;
    TextView textDate;
    TextView moreInfo;
    TextView moreInfoContent;
    TextView deleteReminder;
    TextView minMileage;

    private IUpdateData iUpdateData;
    private ReminderEditActivity activity;
    private Reminder reminder;
    /**
     * Starts closed; only moreInfoClick changes it.
     */
    private boolean isMoreInfoOpen = false;

    public MainViewReminderHolder(View v, IUpdateData iUpdateData) {
        super(v);
        this.iUpdateData = iUpdateData;
        ButterKnife.inject(this, v);
    }

    /**
     * activity and reminder are set before the show methods run, because showMileage's setText
     * fires mileageChange, which reads activity.getMinimumMileage. The delete view is hidden when
     * the reminder has no date and no mileage, or when it is not editable. For example, date 0
     * with mileage 15000 stays visible if editable. Nothing here makes the view visible again.
     */
    public void init(ReminderEditActivity activity, Reminder reminder) {
        this.activity = activity;
        this.reminder = reminder;
        showDate();
        showNote();
        showMileage();

        if ((reminder.getDate() == 0) && (reminder.getMileage() == 0) || !reminder.isEditable()) {
            deleteReminder.setVisibility(View.GONE);
        }
    }

    /**
     * A date of 0 or less leaves the view's text unchanged, so dateChange does not fire from here.
     * Otherwise the long is read as epoch milliseconds and shown in medium format.
     */
    private void showDate() {
        if (reminder.getDate() > 0) {
            textDate.setText(DateTools.MEDIUM_DATE.format(new Date(reminder.getDate())));
        }
    }

    /**
     * The value shown is the LiveFormatter display form, and mileageChange later parses that text
     * back as an integer.
     */
    private void showMileage() {
        if (reminder.getMileage() > 0) {
            editMileage.setText(LiveFormatter.checkDistanceForDisplay(reminder.getMileage()));
        }
    }

    /**
     * TextUtils.isEmpty treats a null note and an empty note alike, so both show the add prompt.
     */
    private void showNote() {
        if (TextUtils.isEmpty(reminder.getNote())) {
            noteRemoved();
        } else {
            noteAdded(reminder.getNote());
        }
    }

    /**
     * With a note present, the text view shows the note itself, stops handling clicks, loses its
     * trailing icon and gains vertical padding. The note image becomes the way to edit.
     */
    private void noteAdded(String note) {
        addNoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.car_dimen_0090));
        addNoteView.setClickable(false);
        addNoteView.setText(note);
        addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imageNote.setVisibility(View.VISIBLE);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.car_dimen_008c);
        addNoteView.setPadding(addNoteView.getPaddingLeft(), padding, addNoteView.getPaddingRight(), padding);
    }

    /**
     * Reverses noteAdded: the text becomes the clickable add prompt with a trailing icon and no
     * vertical padding, and the image is hidden. The text size set by noteAdded is not restored
     * here.
     */
    private void noteRemoved() {
        addNoteView.setClickable(true);
        addNoteView.setText(R.string.triplog_details_add_note);
        addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.car_drawable_0140), null);
        imageNote.setVisibility(View.GONE);
        addNoteView.setPadding(addNoteView.getPaddingLeft(), 0, addNoteView.getPaddingRight(), 0);
    }

    /**
     * Shared by clickAddNote and clickEditNote. The current note is passed under text_content_key
     * only when it is non-empty, and the activity's onActivityResult receives request code 8888.
     */
    private void editNote() {
        ActivityOptionsCompat animation = TransitionAnimation.getBottomToTopSlideWithFade(activity);
        Intent intent = new Intent(activity, TripEditNoteActivity.class);
        if (reminder.getNote() != null && reminder.getNote().length() > 0) {
            intent.putExtra("text_content_key", reminder.getNote());
        }
        ActivityCompat.startActivityForResult(activity, intent,
                8888, animation.toBundle());
    }

    /**
     * The first click shows the content with the open arrow drawable, and the next click hides it
     * again. The flag flips only after the views are updated.
     */
    void moreInfoClick() {
        if (isMoreInfoOpen) {
            moreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_drawable_00ce, 0);
            moreInfoContent.setVisibility(View.GONE);
        } else {
            moreInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_drawable_00cf, 0);
            moreInfoContent.setVisibility(View.VISIBLE);
        }
        isMoreInfoOpen = !isMoreInfoOpen;
    }

    void clickDate() {
        if (iUpdateData != null) {
            iUpdateData.showCalendar();
        }
    }

    void clickAddNote() {
        editNote();
    }

    void removeReminderClick() {
        activity.deleteReminder();
    }

    void clickEditNote() {
        editNote();
    }

    /**
     * Uses the same slide-and-fade transition as the note editor; the activity receives the result
     * under request code 24213.
     */
    void clickAddService() {
        ActivityOptionsCompat animation = TransitionAnimation.getBottomToTopSlideWithFade(activity);
        Intent intent = new Intent(activity, ServiceTypesSearchActivity.class);
        ActivityCompat.startActivityForResult(activity, intent,
                24213, animation.toBundle());
    }

    /**
     * Clearing the text fires the mileage watcher, so mileageChange reports 0 and hides the
     * minimum warning.
     */
    void clickDeleteMileage() {
        editMileage.setText("");
    }

    /**
     * Clearing the text fires dateChange, which reports the date as empty.
     */
    void clickDeleteDate() {
        textDate.setText("");
    }

    /**
     * Passes only whether the date text is empty, not the date itself.
     */
    void dateChange() {
        iUpdateData.notifyDateChanged(TextUtils.isEmpty(textDate.getText()));
    }

    /**
     * An empty field reports 0. Otherwise the typed integer is compared with the activity's
     * minimum after LiveFormatter.checkDistance. At or below that value, the warning naming the
     * minimum is shown and 0 is reported. Above it, the number is converted back with
     * checkReverseDistance and rounded. For example, if the converted minimum is 5000, typing 5000
     * gives the warning and 0, while 5001 sends round(checkReverseDistance(5001)). Text that is
     * not a plain integer makes parseInt throw NumberFormatException.
     */
    void mileageChange() {
        if (TextUtils.isEmpty(editMileage.getText())) {
            iUpdateData.updateMileage(0);
            minMileage.setVisibility(View.GONE);
        } else {
            int currentMileage = Integer.parseInt(editMileage.getText().toString());
            if (currentMileage <= LiveFormatter.checkDistance(activity.getMinimumMileage())) {
                minMileage.setVisibility(View.VISIBLE);
                minMileage.setText(String.format(activity.getString(R.string.mileage_input_greater),
                        StringTools.buildCheck(activity.getMinimumMileage(), Unit.DISTANCE, Format.ROUND)));
                iUpdateData.updateMileage(0);
            } else {
                minMileage.setVisibility(View.GONE);
                iUpdateData.updateMileage((int) Math.round(LiveFormatter.checkReverseDistance(currentMileage)));
            }
        }
    }
}
