/*
 * Shows one month of a Monday-first calendar grid in a RecyclerView and marks the days that had a
 * vehicle health check. The constructor sorts the checks by time, records the earliest and latest
 * check dates as navigation bounds, and indexes the checked days by year, month and day.
 * updateDisplayedCalendarView then works out the grid layout and the per-month flags that
 * onBindViewHolder reads. The grid holds seven weekday header cells, then blank cells up to the
 * month's first weekday, then one cell per day. advanceMonth and previousMonth move the displayed
 * month and refresh everything through updateDisplayedCalendarView.
 */
package de.velleren.connected.mycar.overview.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.connected.R;
import de.velleren.connected.utils.DateTools;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {

    private static final Comparator<VehicleHealthCheck> HEALTH_CHECK_TIME_COMPARATOR_ASC = new HealthCheckTimeComparator();

    private final Context context;
    private final Calendar displayedMonthCalendar;
    private int startDay;
    private int maxDays;
    /**
     * Year, 1-based month and day of the latest and earliest check; both stay null when there are
     * no checks, which keeps the bound flags false.
     */
    private int[] upperBound = null;
    private int[] lowerBound = null;
    private boolean upperBoundThisMonth = false;
    private boolean lowerBoundThisMonth = false;
    private boolean checksDoneThisYear = false;
    private boolean checksDoneThisMonth = false;
    private int latestYear;
    private int currentMonth;
    /**
     * Maps year to month (1-12) to day; each day maps to itself, so a lookup that returns the day
     * means a check happened on it.
     */
    private SparseArray<SparseArray<SparseIntArray>> calendarItems = new SparseArray<>(2);

    public CalendarAdapter(Context c, List<VehicleHealthCheck> healthChecks) {
        this.context = c;
        displayedMonthCalendar = DateTools.getCalendar();

        if (healthChecks.size() > 0) {
            // Sorts the caller's list in place, oldest first, so the last element is the latest
            // check and the first is the earliest.
            Collections.sort(healthChecks, HEALTH_CHECK_TIME_COMPARATOR_ASC);

            displayedMonthCalendar.setTimeInMillis(healthChecks.get(healthChecks.size() - 1).getTimestampMs());
            Calendar cal = DateTools.getCalendar();
            cal.setTimeInMillis(healthChecks.get(healthChecks.size() - 1).getTimestampMs());
            setUpperBound(cal);
            cal.setTimeInMillis(healthChecks.get(0).getTimestampMs());
            setLowerBound(cal);

            for (VehicleHealthCheck healthCheck : healthChecks) {
                cal.setTimeInMillis(healthCheck.getTimestampMs());
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based; adding 1 stores months as 1-12 throughout the index
                // and the bounds.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                SparseArray<SparseIntArray> months;
                SparseIntArray days;

                if (calendarItems.get(year) == null) {
                    months = new SparseArray<>(5);
                } else {
                    months = calendarItems.get(year);
                }

                if (months.get(month) == null) {
                    days = new SparseIntArray(15);
                } else {
                    days = months.get(month);
                }

                // Sorted input makes days and months arrive in non-decreasing order, which suits
                // append; a second check on the same day leaves a single entry.
                days.append(day, day);
                months.append(month, days);

                calendarItems.put(year, months);
            }
        }
        updateDisplayedCalendarView();
    }

    private void setUpperBound(Calendar cal) {
        upperBound = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)};
    }

    private void setLowerBound(Calendar cal) {
        lowerBound = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)};
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View calendarCellView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calendar_day_car, viewGroup, false);

        return new DayViewHolder(calendarCellView, viewType);
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {
        // Only positions 0-6 get view type 1, so position indexes the weekday name array directly.
        if (holder.type == 1) { //WEEK DAY CELL
            holder.textDay.setText(context.getResources().getStringArray(R.array.car_array_0009)[position]);
            holder.textDay.setTextColor(context.getResources().getColor(R.color.pager_indicator_page));
            holder.textDay.setTypeface(null, Typeface.BOLD);
        } else if (position < startDay + 7) {
            // Type -1 makes CalendarTextView skip drawing, which leaves a blank cell before the
            // first day.
            holder.textDay.setType(-1); //INVISIBLE (BLANK) CELL
        } else {
            // Example: with startDay 2, position 9 gives day 9 + 1 - 7 - 2 = 1.
            int day = position + 1 - 7 - startDay; //REAL DAY

            // Days after the latest check, within its month, and days before the earliest check,
            // within its month, are shown disabled.
            if (upperBoundThisMonth && day > upperBound[2]) {
                holder.textDay.setTypeAndText(0, String.valueOf(day)); //DISABLED CELL(DAY)
            } else if (lowerBoundThisMonth && day < lowerBound[2]) {
                holder.textDay.setTypeAndText(0, String.valueOf(day)); //DISABLED CELL(DAY)
            } else if (checksDoneThisYear && checksDoneThisMonth && calendarItems.get(latestYear).get(currentMonth).get(day, -1) == day) {
                holder.textDay.setTypeAndText(2, String.valueOf(day)); //DAY CHECKED
            } else {
                holder.textDay.setTypeAndText(1, String.valueOf(day)); //ENABLED CELL (DAY)
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position < 7) ? 1 : 2; //1:WEEK DAYS, 2:OTHERS
    }

    @Override
    public int getItemCount() {
        // Example: a 30-day month that starts on a Wednesday has startDay 2, giving 7 + 30 + 2 =
        // 39 cells.
        return 7 + maxDays + startDay;
    }

    /**
     * Moves the current date to the next month.
     */
    public void advanceMonth() {
        displayedMonthCalendar.add(Calendar.MONTH, 1);
        updateDisplayedCalendarView();
    }

    private void updateDisplayedCalendarView() {
        latestYear = displayedMonthCalendar.get(Calendar.YEAR);
        currentMonth = displayedMonthCalendar.get(Calendar.MONTH) + 1;//1-12

        // Pins the displayed date to the 1st so that DAY_OF_WEEK gives the weekday the month
        // starts on.
        displayedMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Shifts Calendar's Sunday=1 to Saturday=7 onto Monday=0 to Sunday=6; for example,
        // Wednesday (4) gives (4 + 5) % 7 = 2 blank cells.
        startDay = (displayedMonthCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;

        maxDays = displayedMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // True when the displayed month is the month of the latest or the earliest check; these
        // flags also drive hasNextMonth and hasPreviousMonth.
        upperBoundThisMonth = upperBound != null && (upperBound[0] == latestYear && upperBound[1] == currentMonth);
        lowerBoundThisMonth = lowerBound != null && (lowerBound[0] == latestYear && lowerBound[1] == currentMonth);

        SparseArray<SparseIntArray> months = calendarItems.get(latestYear);
        checksDoneThisYear = (months != null);
        checksDoneThisMonth = (checksDoneThisYear && months.indexOfKey(currentMonth) >= 0);

        notifyDataSetChanged();
    }

    /**
     * Moves the current date to the previous month.
     */
    public void previousMonth() {
        displayedMonthCalendar.add(Calendar.MONTH, -1);
        updateDisplayedCalendarView();
    }

    public String getMonthTitle() {
        return context.getResources().getStringArray(R.array.month_names)[displayedMonthCalendar.get(Calendar.MONTH)] + " " + displayedMonthCalendar.get(Calendar.YEAR);
    }

    public boolean hasPreviousMonth() {
        // False only while the earliest check's month is shown; neither month-moving method checks
        // this or hasNextMonth itself.
        return !lowerBoundThisMonth;
    }

    public boolean hasNextMonth() {
        return !upperBoundThisMonth;
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        protected CalendarTextView textDay;

        protected int type;

        public DayViewHolder(View itemView, int type) {
            super(itemView);
            ButterKnife.inject(this, itemView);

            this.type = type;
        }
    }
}
