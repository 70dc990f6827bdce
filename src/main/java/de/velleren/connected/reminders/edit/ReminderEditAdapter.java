/*
 * Recycler adapter for editing one Reminder: it shows one row for each parent service type, read
 * from the keys of the reminder's service-type map, plus a final row for the reminder's main
 * fields. parentServices is a snapshot of those keys and is rebuilt by init after each change to
 * the map, so adapter positions match map keys. Each edit (adding or deleting services, date,
 * mileage) writes to the shared Reminder and then emits the same event object on the
 * PublishSubject.
 */
package de.velleren.connected.reminders.edit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;
import de.velleren.connected.reminders.edit.holders.BaseEditHolder;
import de.velleren.connected.reminders.edit.holders.MainViewReminderHolder;
import de.velleren.connected.reminders.edit.holders.ServiceTypeHolder;
import de.velleren.connected.utils.dialog.calendar.CalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class ReminderEditAdapter extends RecyclerView.Adapter<BaseEditHolder> implements IDeleteService, IUpdateData
{

    /**
     * Position i of a service-type row maps to parentServices.get(i); the order follows the map's
     * key iteration order.
     */
    private List<ServiceType> parentServices;
    Reminder reminder;
    private ReminderEditActivity activity;
    final PublishSubject<Object> subject;
    /**
     * One marker object is reused for every emission; subscribers get no payload and must read the
     * changed state from the reminder.
     */
    Object event = new Object();

    public ReminderEditAdapter(ReminderEditActivity activity, Reminder reminder, PublishSubject<Object> subject)
    {
        this.reminder = reminder;
        this.activity = activity;
        this.subject = subject;
        init();
    }

    private void init()
    {
        // A new list is built each time rather than cleared, so any earlier reference to the old
        // list keeps the stale keys.
        parentServices = new ArrayList<>();
        for (ServiceType serviceType : reminder.getServiceTypes().keySet())
            parentServices.add(serviceType);
    }

    @Override
    public BaseEditHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseEditHolder holder;
        // View type 1 is the main reminder row and 0 a service-type row, matching the values
        // returned by getItemViewType.
        switch (viewType)
        {
            case 1:
                holder = new MainViewReminderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_main, parent, false), this);
                break;
            case 0:
                holder = new ServiceTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_service_type, parent, false), this);
                break;
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseEditHolder holder, int position)
    {
        if (holder instanceof MainViewReminderHolder)
            ((MainViewReminderHolder) holder).init(activity, reminder);
        else if (holder instanceof ServiceTypeHolder)
        {
            ServiceType serviceType = parentServices.get(position);
            ((ServiceTypeHolder) holder).update(serviceType, reminder.getServiceTypes().get(serviceType));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // The last position is always the main row; for example, with two services getItemCount is
        // 3, so positions 0 and 1 are service rows and position 2 is the main row.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public int getItemCount()
    {
        // The extra 1 is the main row, so an empty map still shows one item.
        return parentServices.size() + 1;
    }

    public Reminder getReminder()
    {
        return reminder;
    }

    public void addServiceTypes(List<ServiceType> serviceTypes)
    {
        if (serviceTypes != null && serviceTypes.size() > 0)
        {
            // The first element becomes the map key and the rest become its child list; a list of
            // one gives an empty child list.
            ServiceType parent = serviceTypes.get(0);
            List<ServiceType> child = serviceTypes.subList(1, serviceTypes.size());
            reminder.getServiceTypes().put(parent, child);
            reminder.updateName();
            subject.onNext(event);
        }
        // init runs even when the input is null or empty, which just re-reads the current keys.
        init();
    }

    @Override
    public void deleteService(ServiceType serviceType)
    {
        reminder.getServiceTypes().remove(serviceType);
        reminder.updateName();
        init();
        notifyDataSetChanged();
        subject.onNext(event);
    }

    @Override
    public void showCalendar()
    {
        // Opens the date picker with the current time as the first argument; when it emits, the
        // chosen millis are stored on the reminder on the main thread and all rows are refreshed.
        CalendarDialog.getInstance(
                System.currentTimeMillis(),
                4611686018427387903L,
                Calendar.getInstance().getTime().getTime())
                .showDialog(activity.getSupportFragmentManager())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long millis) {
                        reminder.setDate(millis);
                        ReminderEditAdapter.this.notifyDataSetChanged();
                        subject.onNext(event);
                    }
                });
    }

    @Override
    public void updateMileage(int mileage)
    {
        reminder.setMileage(mileage);
        subject.onNext(event);
    }

    @Override
    public void notifyDateChanged(boolean empty) {
        // Only a true flag clears the date to 0; in either case the change event is emitted.
        if (empty)
            reminder.setDate(0L);
        subject.onNext(event);
    }
}
