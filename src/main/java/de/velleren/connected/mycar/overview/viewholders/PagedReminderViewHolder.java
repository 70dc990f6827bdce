/*
 * Shows the reminders card of the car overview: a title with the reminder count, and below it
 * either a tappable placeholder or a ViewPager of reminder pages. bind casts the element to
 * ReminderElement and picks one of those two states. Clicking the placeholder opens the reminder
 * editor with a slide-up transition. The views are bound by ButterKnife in the constructor, so
 * they are set before any bind call.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.ReminderElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.utils.TransitionAnimation;

public class PagedReminderViewHolder extends BaseViewHolder {


    /**
     * These fields are package-private so the injector in the same package can assign them.
     */
    TextView titleView;
    ViewPager viewPager;
    TextView emptyView;

    public PagedReminderViewHolder(View view)        {
        super(view);
        ButterKnife.inject(this, view);

    }

    @Override
    public void bind(StatusElement statusElement, int offset) {
        ReminderElement element = (ReminderElement) statusElement;
        // A null reminder list is treated like an empty one, with a count of 0.
        int count = 0;
        if (element.getElements() != null) {
            count = element.getElements().size();
        }
        setRemindersMainTitle(titleView, count);
        // Exactly one of the placeholder and the pager is visible at a time.
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // This cast requires the item view's context to be an AppCompatActivity, whose support
            // fragment manager hosts the page fragments.
            AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
            // When the list equals the current adapter's list (element by element, under
            // List.equals), the adapter is kept and only notified, so the pager stays in place.
            // Otherwise a new adapter replaces it. The cast assumes that any adapter on this pager
            // is a PagedReminderAdapter.
            if (viewPager.getAdapter() != null && element.getElements().equals(((PagedReminderAdapter) viewPager.getAdapter()).getElements())) {
                viewPager.getAdapter().notifyDataSetChanged();
            } else {
                viewPager.setAdapter(new PagedReminderAdapter(viewPager, activity.getSupportFragmentManager(), element.getElements()));
            }
        }


    }

    private static void setRemindersMainTitle(TextView titleView, int count) {
        // Appends the count in parentheses to the header string; a count of 3 gives the header
        // followed by " (3)".
        titleView.setText(titleView.getResources().getString(R.string.health_overview_reminders_header) + " (" + count + ")");
    }


    @SuppressWarnings("unused") // used by butterknife
    void noRemindersViewClick(View view) {
        Context context = view.getContext();
        ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(context);
        Intent intent = new Intent(context, ReminderEditActivity.class);
        // The cast requires the view's context to be an Activity, and the options bundle carries
        // the slide and fade transition.
        ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
    }
}
