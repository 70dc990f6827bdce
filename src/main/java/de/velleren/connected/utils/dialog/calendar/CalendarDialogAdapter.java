package de.velleren.connected.utils.dialog.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velleren.connected.R;

import java.util.Calendar;

/**
 * Day grid of one month for CalendarDialog, seven columns from the locale's first weekday. Cells
 * before the first day are blank; days outside from..to can't be selected. The selected calendar
 * is the dialog's own instance.
 */
public class CalendarDialogAdapter extends RecyclerView.Adapter<CalendarDialogAdapter.DayHolder> {

    private final Context context;
    private final Calendar selected;
    private final long from;
    private final long to;
    private final Calendar month;

    public CalendarDialogAdapter(Context context, Calendar selected, long from, long to) {
        this.context = context;
        this.selected = selected;
        this.from = from;
        this.to = to;
        this.month = (Calendar) selected.clone();
        this.month.set(Calendar.DAY_OF_MONTH, 1);
    }

    /** Number of blank cells before the first day of the shown month. */
    private int offset() {
        int offset = month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek();
        return offset < 0 ? offset + 7 : offset;
    }

    /** The date at a grid position, or null for a blank cell. */
    private Calendar dayAt(int position) {
        int day = position - offset() + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar c = (Calendar) selected.clone();
        c.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
        return c;
    }

    private boolean inRange(Calendar c) {
        Calendar start = (Calendar) c.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long dayStart = start.getTimeInMillis();
        long dayEnd = dayStart + 24L * 60 * 60 * 1000 - 1;
        return dayEnd >= from && dayStart <= to;
    }

    /**
     * Selects the day at position when it is a day of the range; returns the selected date,
     * unchanged for a blank or out-of-range cell.
     */
    public Calendar selectItem(int position) {
        Calendar c = dayAt(position);
        if (c != null && inRange(c)) {
            selected.setTimeInMillis(c.getTimeInMillis());
        }
        return selected;
    }

    /** A copy of the first day of the shown month. */
    public Calendar getCurrentMonth() {
        return (Calendar) month.clone();
    }

    public void setMonth(Calendar c) {
        month.setTimeInMillis(c.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        notifyDataSetChanged();
    }

    public Long getSelectedDate() {
        return selected.getTimeInMillis();
    }

    @Override
    public int getItemCount() {
        return offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        Calendar c = dayAt(position);
        if (c == null) {
            holder.day.setText("");
            holder.day.setSelected(false);
            holder.day.setEnabled(false);
            holder.day.setTextColor(Color.BLACK);
            holder.day.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        holder.day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        boolean isSelected = c.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
        holder.day.setSelected(isSelected);
        holder.day.setEnabled(inRange(c));
        holder.day.setTextColor(isSelected ? Color.WHITE : inRange(c) ? Color.BLACK : Color.LTGRAY);
        holder.day.setBackgroundColor(isSelected ? context.getResources().getColor(R.color.accent) : Color.TRANSPARENT);
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView day;

        DayHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.calendar_day_text);
        }
    }
}
