/*
 * Shows one reminder as a pager page: a status icon, the relative due date, an optional service
 * image and the name. Tapping the page opens the reminder detail screen, and the previous and next
 * arrows are delegated to NavigationCallbacks. createReminderPage puts the reminder and its index
 * into the fragment arguments, and onCreateView reads them back. The callback is set through
 * registerListener before the view is created and cleared in onDestroy. The views are bound by
 * ButterKnife in onCreateView and released in onDestroyView.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;
import de.velleren.connected.mycar.ReminderIconFactory;
import de.velleren.connected.reminders.detail.ReminderDetailActivity;
import de.velleren.connected.utils.TextTools;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ReminderPage extends Fragment {

    TextView pagedItemDate;
    ImageView pagedItemCenterImage;
    TextView pagedItemBottom;
    ImageView reminderPreviousArrow;
    ImageView reminderNextArrow;
    ImageView statusImageView;
    ViewGroup rootView;


    /**
     * When this is null at view creation, both arrows keep the visibility set in the layout and
     * get no click handlers.
     */
    NavigationCallbacks callback;


    /**
     * reminders.get throws if position is outside the list, so callers must pass an index below
     * the list size.
     */
    public static ReminderPage createReminderPage(List<Reminder> reminders, int position) {
        ReminderPage reminderPage = new ReminderPage();
        // The capacity of 2 matches the two entries stored below.
        Bundle arguments= new Bundle(2);
        arguments.putParcelable("ReminderObjectKey", reminders.get(position));
        arguments.putInt("ReminderPositionKey", position);
        reminderPage.setArguments(arguments);
        return reminderPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment triggers back navigation and returns no view, so
        // none of the binding below runs.
        if (container == null) {
            getActivity().onBackPressed();
            return null;
        }
        View pagedItemView = LayoutInflater.from(container.getContext()).inflate(R.layout.paged_item, container, false);
        ButterKnife.inject(this, pagedItemView);
        // These keys must match the ones written in createReminderPage.
        final Reminder reminder = getArguments().getParcelable("ReminderObjectKey");

        final int position = getArguments().getInt("ReminderPositionKey");
        if (reminder != null) {
            statusImageView.setImageResource(ReminderIconFactory.getIcon(reminder));
            pagedItemDate.setText(TextTools.getRelativeDateText(reminder.getDisplayedDate(), getActivity()));
            try {
                // Only the first key of the service-type map is used, and which one comes first
                // depends on the map's iteration order.
                Iterator<ServiceType> key = reminder.getServiceTypes().keySet().iterator();
                // If the map is empty, type is null and the next line throws a
                // NullPointerException, which the catch below logs. A null map is caught the same
                // way.
                ServiceType type = key.hasNext() ? key.next() : null;
                // A media path of 0 means there is no image, and then the image view keeps its
                // layout visibility.
                if (type.getMediaPath() != 0) {
                    pagedItemCenterImage.setVisibility(View.VISIBLE);
                    pagedItemCenterImage.setImageResource(type.getMediaPath());
                }
            } catch (NullPointerException ex){
                // The exception is logged at info level and the rest of the page is still filled
                // in.
                Timber.i(ex, "Service is missing in following reminder object:" + reminder);
            }
            pagedItemBottom.setText(reminder.getName());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ReminderDetailActivity.class);
                    // Only the reminder's id is passed, so the detail screen looks the reminder up
                    // itself.
                    intent.putExtra("ReminderKey", reminder.getId());
                    v.getContext().startActivity(intent);
                }
            });
            if (callback != null) {
                // Example: with 3 reminders, page 0 shows only the next arrow, page 1 shows both,
                // and page 2 shows only the previous arrow.
                if (callback.isNext(position)) {
                    reminderNextArrow.setVisibility(View.VISIBLE);
                    reminderNextArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter moves the pager to position + 1; the page itself does
                            // not change its own view.
                            callback.next(position);
                        }
                    });
                } else {
                    reminderNextArrow.setVisibility(View.GONE);
                }
                if (callback.isPrevious(position)) {
                    reminderPreviousArrow.setVisibility(View.VISIBLE);
                    reminderPreviousArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.previous(position);
                        }
                    });
                } else {
                    reminderPreviousArrow.setVisibility(View.GONE);
                }
            }
        }
        return pagedItemView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the view fields so the fragment holds no references to the destroyed view
        // hierarchy.
        ButterKnife.reset(this);
    }

    public void registerListener(NavigationCallbacks callbacks) {
        this.callback = callbacks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback drops this fragment's reference to the adapter once the fragment
        // is gone.
        this.callback = null;
    }


    /**
     * Implemented by PagedReminderAdapter; every method takes the calling page's index.
     */
    interface NavigationCallbacks {
        boolean isNext(int currentPosition);

        boolean isPrevious(int currentPosition);

        void next(int currentPosition);

        void previous(int currentPosition);
    }


}
