package de.velleren.connected.reminders.detail;

import android.support.v7.widget.LinearLayoutManager;

import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.utils.DividerItemDecoration;

import java.util.List;

import rx.Observer;

/**
 * Fills the workshop list from nearby dealership results. Completion and errors do nothing.
 */
class WorkshopsObserver implements Observer<List<ServiceModel>>{

	final ReminderDetailActivity activity;

    WorkshopsObserver(ReminderDetailActivity reminderdetailactivity) {
        activity = reminderdetailactivity;
    }

	@Override
	public void onCompleted() {
		
	}

	@Override
	public void onError(Throwable e) {
		
	}

	@Override
	public void onNext(List<ServiceModel> list) {
		
		// A null or empty result leaves the list as it was.
		if (list != null && list.size() > 0) {

            activity.workshopsView.setLayoutManager(new LinearLayoutManager(activity));

            activity.workshopsView.addItemDecoration(new DividerItemDecoration(activity, 1));

            activity.adapter = new ReminderDetailServiceListAdapter(list,
            		activity, activity.dealershipDataProvider);

            // The height is the item count times one dimension, cast to int before multiplying.
            // Example: 3 items at 50.7px give 3 × 50 = 150px, not 152.
            activity.workshopsView.getLayoutParams().height = (list.size() * (int) activity
                    .getResources().getDimension(2131361900));

            activity.workshopsView.setHasFixedSize(true);
            activity.workshopsView.setAdapter(activity.adapter);
        } 
	}
}
