/*
 * Lets the user compose feedback and hands it to a mail app. The activity keeps one Calendar as
 * the chosen moment: onCreate seeds and shows it, the picker fragments write into it through
 * listener callbacks, and submitClicked reads it. Choosing a topic toggles the form sections, and
 * the visibility of the category section decides whether a module is recorded. Submitting chains
 * the account and vehicle lookups before it builds a mail intent, and onDestroy releases the
 * resulting subscription.
 */
package de.velleren.connected.feedback;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.HideKeyboardInterface;

import java.util.Calendar;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

@HideKeyboardInterface
public class FeedbackFormActivity extends BaseActivity {

    /**
     * These package-private view fields are assigned by FeedbackFormActivity$$ViewInjector during
     * ButterKnife.inject and are null before that call.
     */
    Spinner topicSpinnerView;
    Spinner categorySpinnerView;
    EditText dateView;
    EditText descriptionView;
    EditText timeView;
    TextView dateTimeSubtitleView;

    FrameLayout feedbackDateRoot;
    FrameLayout feedbackTimeRoot;
    LinearLayout feedbackCategoryLayout;

    @Inject
    GarageVehicleProvider garageVehicleProvider;

    @Inject
    AccountDataProvider accountDataProvider;

    /**
     * Date and time are set separately, so picking a date keeps the hour and minute chosen
     * earlier.
     */
    Calendar calendar;
    /**
     * Holds only the subscription from the most recent submit, so that onDestroy can release it.
     */
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        // Must run after setContentView, because the injector looks the views up in the inflated
        // layout, and before any view field below is used.
        ButterKnife.inject(this);

        // The spinner entries come from string-array resources, so the positions tested in
        // feedbackTopicSelected depend on the order of that array.
        ArrayAdapter<CharSequence> topicAdapter = ArrayAdapter.createFromResource(this,
                R.array.feedback_topics, R.layout.text_spinner_item);
        topicAdapter.setDropDownViewResource(R.layout.feedback_spinner_dropdown_item);
        topicSpinnerView.setAdapter(topicAdapter);

        ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(this,
                R.array.feedback_categories, R.layout.text_spinner_item);
        categoryAdapter.setDropDownViewResource(R.layout.feedback_spinner_dropdown_item);
        categorySpinnerView.setAdapter(categoryAdapter);

        calendar = DateTools.getCalendar();
        dateView.setText(DateTools.MEDIUM_DATE.format(calendar.getTime()));
        timeView.setText(DateTools.SHORT_TIME.format(calendar.getTime()));
    }

    void submitClicked() {
        final FeedbackObject object = new FeedbackObject();
        object.setTopic(topicSpinnerView.getSelectedItem().toString());
        // GONE means topic position 2 has hidden the category section; the module then stays null
        // and FeedbackObject.toString leaves out its line.
        if (feedbackCategoryLayout.getVisibility() != View.GONE) {
            object.setModule(categorySpinnerView.getSelectedItem().toString());
        }
        object.setDate(calendar.getTimeInMillis());
        object.setDescription(descriptionView.getText().toString());
        // doOnNext records the mail before flatMap switches to the vehicle stream, so the mail is
        // already set when the vehicle arrives. Each account emission starts another vehicle
        // lookup, and each vehicle emission opens another chooser.
        subscription = accountDataProvider.getCurrentUser().doOnNext(
                new Action1<AccountBase>() {
                    @Override
                    public void call(AccountBase accountBase) {
                        object.setMail(accountBase.getMail());
                    }
                }).flatMap(new Func1<AccountBase, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(AccountBase accountBase) {
                return garageVehicleProvider.getGarageVehicle();
            }
        }).subscribe(new Action1<GarageVehicle>() {
            @Override
            public void call(GarageVehicle gv) {
                // The FAS_IDENT key and the VIN from the garage vehicle complete the object before
                // it is turned into the mail body.
                object.setRbkey(gv.getKey(KeyType.FAS_IDENT));
                object.setVin(gv.getVin());
                Timber.d(object.toString());

                // ACTION_SENDTO with the URI from R.string.mail_feedback limits the handlers to
                // apps that accept that URI. The topic becomes the subject and the full toString
                // text becomes the body.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(getString(R.string.mail_feedback)));
                intent.putExtra(Intent.EXTRA_SUBJECT, object.getTopic());
                intent.putExtra(Intent.EXTRA_TEXT, object.toString());
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.mail_intent_title)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FeedbackFormActivity.this, getString(R.string.no_mail_client_available), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure in the account or vehicle lookup ends the chain and goes to
                // handleCommonErrors, and no mail is opened.
                handleCommonErrors(throwable);
            }
        });
    }

    void dateClicked() {
        final DatePickerFragment fragment = new DatePickerFragment();
        fragment.setListener(new DatePickerFragment.DateUpdateListener() {
            @Override
            public void dateUpdated(final int year, final int month, final int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                dateView.setText(DateTools.MEDIUM_DATE.format(calendar.getTime()));
            }
        });
        fragment.show(getSupportFragmentManager(), "datePicker");
    }

    void timeClicked() {
        final TimePickerFragment fragment = new TimePickerFragment();
        fragment.setListener(new TimePickerFragment.TimeUpdateListener() {
            @Override
            public void timeUpdated(final int hour, final int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                timeView.setText(DateTools.SHORT_TIME.format(calendar.getTime()));
            }
        });
        fragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Position 0 is the only topic that shows the date and time section, and position 2 is the
     * only one that hides the category section. For example, position 1 hides date and time but
     * shows the category, while position 2 hides both.
     */
    void feedbackTopicSelected(final int position) {
        if (position == 0) {
            dateTimeSubtitleView.setVisibility(View.VISIBLE);
            feedbackDateRoot.setVisibility(View.VISIBLE);
            feedbackTimeRoot.setVisibility(View.VISIBLE);
        } else {
            dateTimeSubtitleView.setVisibility(View.GONE);
            feedbackDateRoot.setVisibility(View.GONE);
            feedbackTimeRoot.setVisibility(View.GONE);
        }

        if (position == 2) {
            feedbackCategoryLayout.setVisibility(View.GONE);
        } else {
            feedbackCategoryLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending lookup from opening a chooser for a destroyed activity,
        // and nulling the field leaves nothing for a later check to release.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the activity; it reports the chosen time only through
     * the listener given to setListener.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        private TimeUpdateListener listener;

        public interface TimeUpdateListener {
            void timeUpdated(final int hour, final int minute);
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * The listener is kept only in a field, so a fragment recreated without setListener has no
         * listener and the picked time is dropped.
         */
        @Override
        public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
            // pass the chosen time on to the listener
            if (listener != null) {
                listener.timeUpdated(hour, minute);
            }
        }

        public void setListener(final TimeUpdateListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Built like TimePickerFragment: it opens at today's date and passes the chosen year,
     * zero-based month and day to its listener when one is set.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private DateUpdateListener listener;

        public interface DateUpdateListener {
            void dateUpdated(final int year, final int month, final int day);
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH);
            final int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
            if (listener != null) {
                listener.dateUpdated(year, month, day);
            }
        }

        public void setListener(final DateUpdateListener listener) {
            this.listener = listener;
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_feedback_form;
    }
}
