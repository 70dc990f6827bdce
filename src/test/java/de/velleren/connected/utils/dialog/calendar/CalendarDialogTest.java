/*
 * Shows a CalendarDialog limited to the 10th to the 20th of March 2016 in a FragmentActivity built
 * by Robolectric. It taps day cells in the dialog's grid and presses OK, then checks the shown
 * day, the month header and the date the returned observable emits. A second test recreates the
 * activity while the dialog is open and checks that OK on the rebuilt fragment still removes it.
 * Both tests idle the main looper after showing the dialog and after OK, so that pending fragment
 * work and callbacks run before the asserts.
 */
package de.velleren.connected.utils.dialog.calendar;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velleren.connected.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The range-limited date picker: days outside from..to can't be picked; OK emits the pick. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

    /**
     * clear() first zeroes every field, so only the given date and 12:00 remain and equal
     * arguments always give equal millis.
     */
    static long day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth, 12, 0);
        return c.getTimeInMillis();
    }

    /** Taps the grid cell that shows dayOfMonth. */
    static void tapDay(RecyclerView grid, int dayOfMonth) {
        // Measures and lays out the grid at a fixed 700 by 700 so the RecyclerView creates its
        // child cells; before a layout pass getChildCount would give no cells to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 700);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Matches on the text of the day label, so only cells laid out within the 700 pixels
            // can be found, and the first cell that shows the number wins.
            if (String.valueOf(dayOfMonth).equals(((android.widget.TextView) cell.findViewById(R.id.calendar_day_text)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        // Reached when no laid-out cell shows the number, so the test fails instead of skipping
        // the tap.
        throw new AssertionError("no cell " + dayOfMonth);
    }

    @Test
    public void onlyDaysInTheRangeCanBePicked() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        CalendarDialog dialog = CalendarDialog.getInstance(day(2016, Calendar.MARCH, 10), day(2016, Calendar.MARCH, 20));
        final List<Long> picked = new ArrayList<>();
        dialog.showDialog(host.getSupportFragmentManager()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long date) {
                picked.add(date);
            }
        });
        // Runs the pending fragment transaction so the dialog's views exist before textCalendarDay
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no pick yet, the dialog shows the start of the range, the 10th.
        assertEquals("10", dialog.textCalendarDay.getText().toString());
        assertEquals("March 2016", dialog.textCalendarMonthYear.getText().toString());

        // The 25th lies past the upper bound, the 20th, so the tap must leave the shown day at 10;
        // the 15th lies inside the range and is taken.
        tapDay(dialog.recyclerView, 25);
        assertEquals("10", dialog.textCalendarDay.getText().toString());
        tapDay(dialog.recyclerView, 15);
        assertEquals("15", dialog.textCalendarDay.getText().toString());

        // OK hands the current pick to the observable returned by showDialog, and the looper is
        // idled again before the list is checked.
        dialog.getView().findViewById(R.id.buttonPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one date arrives, and read back through a Calendar in the default time zone it
        // is the 15th of March.
        assertEquals(1, picked.size());
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(picked.get(0));
        assertEquals(15, result.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, result.get(Calendar.MONTH));
    }

    @Test
    public void okAfterRotationClosesThePicker() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // Subscribes with no action, since this test only checks that the fragment closes.
        CalendarDialog.getInstance(day(2016, Calendar.MARCH, 10), day(2016, Calendar.MARCH, 20))
                .showDialog(controller.get().getSupportFragmentManager()).subscribe();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog under the tag calendar_dialog, so the rebuilt instance is looked up by that tag.
        controller.recreate();
        CalendarDialog rebuilt = (CalendarDialog) controller.get().getSupportFragmentManager().findFragmentByTag("calendar_dialog");
        rebuilt.getView().findViewById(R.id.buttonPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the OK press on the restored instance removed the fragment from the rebuilt
        // activity's manager.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("calendar_dialog"));
    }
}
