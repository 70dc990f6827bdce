/*
 * Supplies a ViewPager with one ReminderPage fragment per reminder and serves as each page's
 * navigation callback, so the arrows on a page scroll the shared pager. getItem builds a page from
 * the shared list and its index, then registers this adapter on it. isNext and isPrevious check
 * the index against the list bounds, and next and previous move the pager with animation.
 * getElements exposes the list so the view holder can decide whether to reuse this adapter.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import de.velleren.common.library.model.reminders.Reminder;

import java.util.List;

class PagedReminderAdapter extends FragmentStatePagerAdapter implements ReminderPage.NavigationCallbacks {


    private final ViewPager viewPager;
    private final List<Reminder> reminders;


    public PagedReminderAdapter(ViewPager viewPager, FragmentManager fm, List<Reminder> reminders) {
        super(fm);
        this.viewPager = viewPager;
        this.reminders = reminders;


    }

    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public Fragment getItem(int position) {
        ReminderPage reminderPage = ReminderPage.createReminderPage(reminders, position);
        // Registration happens before the fragment's view exists, which matters because
        // onCreateView reads the callback to decide which arrows to show.
        reminderPage.registerListener(this);
        return reminderPage;
    }

    @Override
    public boolean isNext(int position) {
        // Example: with 3 reminders, position 2 gives 3 < 3, which is false, so the last page
        // shows no next arrow.
        return position + 1 < reminders.size();
    }

    @Override
    public boolean isPrevious(int position) {
        return position > 0;
    }

    @Override
    public void next(int position) {
        // The true flag animates the scroll; the target index is valid because the arrow is only
        // shown when isNext held.
        viewPager.setCurrentItem(position + 1, true);
    }

    @Override
    public void previous(int position) {
        viewPager.setCurrentItem(position - 1, true);
    }

    public List<Reminder> getElements() {
        return reminders;
    }
}
