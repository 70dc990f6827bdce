/*
 * A date-picker dialog that shows a seven-column month grid limited by the bounds from and to, and
 * reports the chosen day through an RxJava Observable. getInstance seeds the shared calendar with
 * the start time or a preselected time. onCreateView builds a CalendarDialogAdapter over that
 * calendar and the bounds, and a tap on the grid copies the adapter's selected date into calendar
 * and refreshes the header. The month buttons change the adapter's displayed month without
 * changing the selection. showDialog shows the fragment and stores the subscriber, which gets the
 * selected date on confirm or only completion on cancel.
 */
package de.velleren.connected.utils.dialog.calendar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.ItemClickSupport;

import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;

public class CalendarDialog extends DialogFragment {

    protected RecyclerView recyclerView;
    protected TextView textCalendarDay;
    protected TextView textCalendarMonthYear;
    protected TextView textCalendarMonthYearSecond;
    /**
     * Holds the selected date. It is handed to the adapter and read by updateSelectedDate for the
     * large day and month labels.
     */
    final Calendar calendar = Calendar.getInstance();
    CalendarDialogAdapter adapter;
    Subscriber subscriber;
    /**
     * The bounds are written in onSaveInstanceState and read back in onCreate so they survive
     * recreation.
     */
    private long from;
    private long to;

    public static CalendarDialog getInstance(long from, long to) {
        CalendarDialog dialogFragment = new CalendarDialog();
        dialogFragment.calendar.setTimeInMillis(from);
        dialogFragment.from = from;
        dialogFragment.to = to;
        return dialogFragment;
    }

    public static CalendarDialog getInstance(long from, long to, long selected) {
        CalendarDialog dialogFragment = new CalendarDialog();
        dialogFragment.calendar.setTimeInMillis(selected);
        dialogFragment.from = from;
        dialogFragment.to = to;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If a key is missing, the current field value is kept as the default.
            from = savedInstanceState.getLong("from", from);
            to = savedInstanceState.getLong("to", to);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("from", from);
        outState.putLong("to", to);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutDialog = inflater.inflate(R.layout.dialog_calendar, container);
        ButterKnife.inject(this, layoutDialog);

        // Seven spans give one column per weekday, filled row by row vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // The tapped item's time is copied into calendar, then the header is refreshed and
                // the whole grid is redrawn so the new selection shows.
                calendar.setTimeInMillis(adapter.selectItem(position).getTimeInMillis());
                updateSelectedDate();
                adapter.notifyDataSetChanged();
            }
        });

        // The adapter must exist before updateSelectedDate below, which reads its current month;
        // the click listener above only touches adapter when a tap arrives, by which time it is
        // assigned.
        adapter = new CalendarDialogAdapter(getActivity(), calendar, from, to);
        recyclerView.setAdapter(adapter);

        updateSelectedDate();

        return layoutDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    final void updateSelectedDate() {
        textCalendarDay.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        // Calendar.MONTH is zero-based, with January as 0, and is used directly as the index into
        // month_names, so that array needs twelve entries in calendar order.
        textCalendarMonthYear.setText(getResources().getStringArray(R.array.month_names)[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));

        // The second label shows the month currently displayed in the grid, which can differ from
        // the selected date's month after paging.
        Calendar c = adapter.getCurrentMonth();
        textCalendarMonthYearSecond.setText(getResources().getStringArray(R.array.month_names)[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR));
    }

    public void clickNegative() {
        if (subscriber != null) {
            // Cancel completes without emitting, so the subscriber sees an empty stream.
            subscriber.onCompleted();
        }
        dismiss();
    }

    public void clickPositive() {
        if (subscriber != null) {
            // The adapter's selected date is emitted as the Long that showDialog declares,
            // followed by completion.
            subscriber.onNext(adapter.getSelectedDate());
            subscriber.onCompleted();
        }
        dismiss();
    }

    public Observable<Long> showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "calendar_dialog");
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Each subscription replaces the stored subscriber, so only the latest one
                // receives the result.
                CalendarDialog.this.subscriber = subscriber;
            }
        });
    }

    void clickPreviousMonth(View v){

        Calendar c = adapter.getCurrentMonth();
        // roll changes a single field with no carry, so going back from January (0) would wrap
        // MONTH to 11 without touching YEAR. The year is therefore rolled back first: January 2020
        // becomes December 2019.
        if(c.get(Calendar.MONTH)==0) {
            c.roll(Calendar.YEAR, false);
        }
        c.roll(Calendar.MONTH, false);
        adapter.setMonth(c);
        textCalendarMonthYearSecond.setText(getResources().getStringArray(R.array.month_names)[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR));
    }

    void clickNextMonth(View v){
        Calendar c = adapter.getCurrentMonth();
        // This mirrors the previous-month step: December (11) rolls YEAR forward first, so
        // December 2020 becomes January 2021 rather than January 2020.
        if(c.get(Calendar.MONTH)==11) {
            c.roll(Calendar.YEAR, true);
        }
        c.roll(Calendar.MONTH, true);
        adapter.setMonth(c);
        textCalendarMonthYearSecond.setText(getResources().getStringArray(R.array.month_names)[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR));
    }
}
