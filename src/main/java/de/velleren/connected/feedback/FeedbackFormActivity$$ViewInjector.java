/*
 * Wires FeedbackFormActivity's layout into its fields and handlers. inject looks up each view by
 * id, casts it to the field's widget type and attaches listeners that call back into the activity,
 * and reset clears those fields. Both run the BaseActivity injector first, so base views are bound
 * or cleared together with these. Each lookup uses findRequiredView, whose description string
 * names the field and method in the error raised when the id is missing from the layout.
 */
package de.velleren.connected.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

/**
 * Binds the views and click/selection handlers of {@link FeedbackFormActivity}.
 */
public class FeedbackFormActivity$$ViewInjector<T extends FeedbackFormActivity> extends BaseActivity$$ViewInjector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, final Object source) {
        super.inject(finder, activity, source);

        View view;
        // Topic selection is passed on only as the spinner position, and feedbackTopicSelected
        // decides from that index which form sections to show.
        view = (View) finder.findRequiredView(source, R.id.feedback_topic,
                "field 'topicSpinnerView' and method 'feedbackTopicSelected'");
        activity.topicSpinnerView = (Spinner) (view);
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> view, final View selectedView, final int position, final long id) {
                activity.feedbackTopicSelected(position);
            }

            // Nothing happens when the selection is cleared, so the visible sections stay as they
            // were last set.
            @Override
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });

        view = (View) finder.findRequiredView(source, R.id.feedback_module, "field 'categorySpinnerView'");
        activity.categorySpinnerView = (Spinner) (view);

        view = (View) finder.findRequiredView(source, R.id.feedback_date_time_subtitle, "field 'dateTimeSubtitleView'");
        activity.dateTimeSubtitleView = (TextView) (view);

        view = (View) finder.findRequiredView(source, R.id.feedback_date, "field 'dateView' and method 'dateClicked'");
        activity.dateView = (EditText) (view);
        // DebouncingOnClickListener ignores a repeated click that arrives in quick succession, so
        // a double tap opens a single date picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.dateClicked();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.feedback_time, "field 'timeView' and method 'timeClicked'");
        activity.timeView = (EditText) (view);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.timeClicked();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.feedback_description, "field 'descriptionView'");
        activity.descriptionView = (EditText) (view);

        view = (View) finder.findRequiredView(source, R.id.feedback_date_root, "field 'feedbackDateRoot'");
        activity.feedbackDateRoot = (FrameLayout) (view);

        view = (View) finder.findRequiredView(source, R.id.feedback_time_root, "field 'feedbackTimeRoot'");
        activity.feedbackTimeRoot = (FrameLayout) (view);

        view = (View) finder.findRequiredView(source, R.id.feedback_category, "field 'feedbackCategoryLayout'");
        activity.feedbackCategoryLayout = (LinearLayout) (view);

        // The submit button has no field; only its click handler is bound, and the same debouncing
        // stops a double tap from starting two submissions.
        view = (View) finder.findRequiredView(source, R.id.feedback_submit, "method 'submitClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.submitClicked();
            }
        });
    }

    /**
     * Nulls only the fields that inject assigned, after the base reset has run. The listeners stay
     * attached to the views themselves.
     */
    @Override
    public void reset(final T activity) {
        super.reset(activity);

        activity.topicSpinnerView = null;
        activity.categorySpinnerView = null;
        activity.dateTimeSubtitleView = null;
        activity.dateView = null;
        activity.timeView = null;
        activity.descriptionView = null;

        activity.feedbackDateRoot = null;
        activity.feedbackTimeRoot = null;
        activity.feedbackCategoryLayout = null;
    }
}
