/*
 * Binds CalendarDialog's day and month labels and its RecyclerView from the given source, and
 * wires four buttons to the dialog's negative, positive, previous-month and next-month handlers.
 * Every lookup is required and throws if the view is absent, naming the field or method in the
 * message. The buttons are not kept as fields, so reset clears only the four view fields and
 * leaves the listeners attached.
 */
package de.velleren.connected.utils.dialog.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class CalendarDialog$$ViewInjector<T extends CalendarDialog>
        implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Uses the same id-based required lookup as for the listeners below; a missing label or
        // grid fails here with the quoted field name.
        target.textCalendarDay = (TextView)(finder.findRequiredView(source, R.id.textCalendarDay, "field \'textCalendarDay\'"));
        target.textCalendarMonthYear = (TextView)(finder.findRequiredView(source, R.id.textCalendarMonthYear, "field \'textCalendarMonthYear\'"));
        target.textCalendarMonthYearSecond = (TextView)(finder.findRequiredView(source, R.id.textCalendarMonthYearSecond, "field \'textCalendarMonthYearSecond\'"));
        target.recyclerView = (RecyclerView)(finder.findRequiredView(source, R.id.recyclerview, "field \'recyclerView\'"));
        ((View)finder.findRequiredView(source, R.id.buttonNegative, "method \'clickNegative\'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    // The button views are looked up only to attach listeners. The confirm and
                    // cancel handlers take no argument, while the month handlers below receive the
                    // clicked view.
                    public void doClick(View view) {
                        target.clickNegative();
                    }
                });
        ((View)finder.findRequiredView(source, R.id.buttonPositive, "method \'clickPositive\'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(View view) {
                        target.clickPositive();
                    }
                });
        ((View)finder.findRequiredView(source, R.id.buttonPreviousMonth, "method \'clickPreviousMonth\'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(View view) {
                        target.clickPreviousMonth(view);
                    }
                });
        ((View)finder.findRequiredView(source, R.id.buttonNextMonth, "method \'clickNextMonth\'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    public void doClick(View view) {
                        target.clickNextMonth(view);
                    }
                });
    }

    /**
     * Only the four view fields are nulled; the four button listeners stay in place.
     */
    public void reset(T target) {
        target.textCalendarDay = null;
        target.textCalendarMonthYear = null;
        target.textCalendarMonthYearSecond = null;
        target.recyclerView = null;
    }
}
