/*
 * Shows one reminder's details together with nearby workshops. onCreate requests location data
 * through the AMap proxy and starts a dealership data check on a background thread. Each onResume
 * subscribes to the garage vehicle and maps it to the reminder whose id comes from the
 * "ReminderKey" extra; this activity, as the Observer, renders that reminder in onNext, and
 * onPause unsubscribes. When a location fix arrives, onLocationChanged asks the dealership
 * provider for nearby workshops, and WorkshopsObserver fills the workshop list on the main thread.
 * The reminder stored by onNext is the one that the edit and mark-done handlers act on.
 */
package de.velleren.connected.reminders.detail;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import dagger.Lazy;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.mycar.ReminderIconFactory;
import de.velleren.connected.reminders.complete.CompleteReminderAction;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.NestedLinearLayoutManager;
import de.velleren.connected.utils.TextTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ReminderDetailActivity extends BaseActivity implements AMapLocationListener, Observer<Reminder> {

    /**
     * Views are assigned by the view injector, so these fields stay package-private and are null
     * until injection.
     */
    ToolbarExtraView toolbarEditView;
    TextView reminderTypeView;
    TextView moreInfoView;
    TextView dayView;
    TextView dateReminderView;
    TextView asServiceView;
    MoreContentTextView moreContentView;
    RecyclerView workshopsView;
    RecyclerView dueServicesView;
    ScrollView scrollView;
    ImageView iconView;
    TextView noteTitleView;
    TextView noteContentView;
    /**
     * Set in each onResume and cleared in onPause, so each resume creates a fresh subscription.
     */
    private Subscription reminderSubscribe;
    @Inject
    DealershipDataProvider dealershipDataProvider;
    @Inject
    ReminderProvider reminderProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    /**
     * Lazy delays building CompleteReminderAction until the first get() call in
     * MarkReminderDoneAction.
     */
    @Inject
    Lazy<CompleteReminderAction> completeReminder;
    /**
     * Starts false with the content collapsed; only moreInfoClick flips it.
     */
    private boolean isMoreInfoOpen;
    /**
     * Last successful location fix, written in onLocationChanged before the workshop distance
     * query.
     */
    private double latitude;
    private double longitude;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Replaced by a new adapter each time WorkshopsObserver receives a non-empty list.
     */
    ReminderDetailServiceListAdapter adapter;
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    private List<ServiceModel> sList = new ArrayList<ServiceModel>();
    /**
     * Null until the first onNext; the mark-done action returns early while it is null.
     */
    Reminder reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder_detail);

        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Registers this activity as the AMapLocationListener for the "lbs" provider; GPS is then
        // switched off for the proxy.
        mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
        mLocationManagerProxy.setGpsEnable(false);

        // Both subscription and callbacks run on new threads, so DealershipSyncObserver runs off
        // the main thread.
        dealershipDataProvider.checkDataAndInsert().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new DealershipSyncObserver(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to -1 when the extra is missing, and that value is passed unchanged to the
        // database lookup.
        long idReminder = getIntent().getLongExtra("ReminderKey", -1);
        // flatMap turns each emitted vehicle into a lookup of this reminder id for that vehicle's
        // id, and each result reaches onNext or onError below.
        reminderSubscribe = garageVehicleProvider.getGarageVehicle().flatMap(new ReminderFromVehicleFunc(this, idReminder)).subscribe(this);
        // Re-applies the expanded state of the content when it is still visible at resume time.
        if (moreContentView.getVisibility() == View.VISIBLE) {
            moreContentView.show();
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_reminder_detail;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops reminder delivery while the screen is in the background and prevents a later
        // resume from stacking a second subscription.
        reminderSubscribe.unsubscribe();
        reminderSubscribe = null;
    }

    @Override
    protected void onDestroy() {
        // Unregisters this listener before the proxy is torn down.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destory();
        super.onDestroy();
    }

    /**
     * Example: the first click, with the flag false, shows the content with the car_drawable_00cf
     * icon and then sets the flag to true; the next click reverses both.
     */
    void moreInfoClick() {
        if (isMoreInfoOpen) {
            moreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_drawable_00ce, 0);
            moreContentView.hide();
        } else {
            moreInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_drawable_00cf, 0);
            moreContentView.show();
        }
        isMoreInfoOpen = !isMoreInfoOpen;
    }

    /**
     * Fetches the current vehicle, and the action then completes whichever reminder is shown at
     * that moment.
     */
    void markReminderAsDoneClick() {
        garageVehicleProvider.getGarageVehicle().subscribe(new MarkReminderDoneAction(this));
    }

    /**
     * The edit icon is made visible only in onNext, after reminder has been set; the id is passed
     * under the "reminderId" key.
     */
    void editIconClick() {
        Intent goToReminderIntent = new Intent(this, ReminderEditActivity.class);
        goToReminderIntent.putExtra("reminderId", reminder.getId());
        startActivity(goToReminderIntent);
    }

    private static void setReminderIcon(Reminder reminder, ImageView iconView) {
        iconView.setImageResource(ReminderIconFactory.getIcon(reminder));
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Any failure while loading the reminder logs the error and closes the screen.
        Timber.i(e, "Reminder issue");
        finish();
    }

    @Override
    public void onNext(Reminder reminder) {
        // Kept so that the edit and mark-done handlers can act on the reminder that is displayed.
        this.reminder = reminder;

        // TextUtils.isEmpty is true for null as well as for "", so both cases hide the note title
        // and the note body.
        if (!TextUtils.isEmpty(reminder.getNote())) {
            noteContentView.setText(reminder.getNote());
            noteTitleView.setVisibility(View.VISIBLE);
            noteContentView.setVisibility(View.VISIBLE);
        } else {
            noteTitleView.setVisibility(View.GONE);
            noteContentView.setVisibility(View.GONE);
        }

        reminderTypeView.setText(TextTools.createReminderTitle(this, reminder));
        moreContentView.setText(TextTools.createReminderContent(this, reminder));

        // Example: a displayed date with day-of-month 5 gives "5." in dayView, and the long month
        // name in DateTools' locale, a line break and the year in dateReminderView.
        Calendar calendarDue = DateTools.getCalendar();
        calendarDue.setTimeInMillis(reminder.getDisplayedDate());

        String dueDay = String.valueOf(calendarDue.get(Calendar.DAY_OF_MONTH));
        String dueMonth = calendarDue.getDisplayName(Calendar.MONTH, Calendar.LONG, DateTools.getLocale());
        String dueYear = String.valueOf(calendarDue.get(Calendar.YEAR));

        dayView.setText(dueDay + ".");
        dayView.invalidate();
        dateReminderView.setText(dueMonth + "\n" + dueYear);
        dateReminderView.invalidate();
        setReminderIcon(reminder, iconView);

        // The icon is only ever made visible here, so it stays visible for this activity instance
        // once an editable reminder has been shown.
        if (reminder.isEditable()) {
            toolbarEditView.setVisibility(View.VISIBLE);
        }

        // The layout manager and adapter are rebuilt on every onNext, for example after each
        // resume; the nested manager is given the enclosing scrollView.
        dueServicesView.setLayoutManager(new NestedLinearLayoutManager(this, scrollView));
        OverdueServicesAdapter adapter = new OverdueServicesAdapter(this, reminder.getServiceTypes());
        dueServicesView.setAdapter(adapter);
        dueServicesView.setHasFixedSize(true);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // A non-null location with error code 0 counts as a fix; any other result shows the
        // failure toast instead.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();

            // Passes longitude before latitude, plus 10; the work runs on a new thread and results
            // arrive on the main thread, because WorkshopsObserver changes views.
            dealershipDataProvider.calculatingDistance(longitude, latitude, 10).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new WorkshopsObserver(this));
        } else {
            showToastLong(R.string.services_fail);
        }
    }

    public void showToastLong(int errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProviderEnabled(String s) {
        /** do nothing **/
    }

    @Override
    public void onProviderDisabled(String s) {
        /** do nothing **/
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        /** do nothing **/
    }

    @Override
    public void onLocationChanged(Location location) {
        /** do nothing **/
    }

    /**
     * Ignores the emitted messages; on completion it asks the provider to load all dealerships
     * from the database, and on error it dismisses the progress dialog.
     */
    private static class DealershipSyncObserver implements Observer<String[]> {

        final ReminderDetailActivity activity;

        DealershipSyncObserver(ReminderDetailActivity reminderdetailactivity) {
            activity = reminderdetailactivity;
        }

        @Override
        public void onCompleted() {
            activity.dealershipDataProvider.getAllDealerShipsFromDB();
        }

        @Override
        public void onError(Throwable e) {
            activity.progressDialog.dismiss();
        }

        @Override
        public void onNext(String[] respMessage) {
        }
    }

    /**
     * Maps a vehicle to the database query for one reminder id, so the lookup is scoped to that
     * vehicle.
     */
    private static class ReminderFromVehicleFunc implements Func1<GarageVehicle,Observable<Reminder>>{

		final ReminderDetailActivity activity;
        final long idReminder;

        ReminderFromVehicleFunc(ReminderDetailActivity reminderdetailactivity, long l) {
            activity = reminderdetailactivity;
            idReminder = l;
        }

		@Override
		public Observable<Reminder> call(GarageVehicle vehicle) {
			return activity.reminderProvider.callReminderFromDbById(idReminder, vehicle.getVehicleId());
		}
    }

    /**
     * Runs once per emitted vehicle and does nothing until a reminder has been loaded.
     */
    private static class MarkReminderDoneAction implements Action1<GarageVehicle>{

		final ReminderDetailActivity activity;

        MarkReminderDoneAction(ReminderDetailActivity reminderdetailactivity) {
            activity = reminderdetailactivity;
        }

		@Override
		public void call(GarageVehicle vehicle) {
			if (activity.reminder == null) {
				return;
			}
			activity.completeReminder.get().markReminderAsDone(activity, vehicle, activity.reminder);
		}
    }

    /**
     * Errors, null lists and empty lists all leave the workshop list unchanged.
     */
    private static class WorkshopsObserver implements Observer<List<ServiceModel>>{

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

			if (list != null && list.size() > 0) {

                activity.workshopsView.setLayoutManager(new LinearLayoutManager(activity));

                activity.workshopsView.addItemDecoration(new DividerItemDecoration(activity, 1));

                // The adapter also receives the dealership provider alongside the list and the
                // activity.
                activity.adapter = new ReminderDetailServiceListAdapter(list,
                		activity, activity.dealershipDataProvider);

                // Sets an explicit height of list size times one dimension resource, so 3
                // workshops at 80 px each give 240 px; this keeps every row laid out inside the
                // scroll view.
                activity.workshopsView.getLayoutParams().height = (list.size() * (int) activity
                        .getResources().getDimension(2131361900));

                activity.workshopsView.setHasFixedSize(true);
                activity.workshopsView.setAdapter(activity.adapter);
            } 
		}
    }
}
