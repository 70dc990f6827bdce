/*
 * A pager that always offers four pages, each a new TripChartFragment built with no arguments.
 * getItemId returns the position, and FragmentPagerAdapter uses that id to tag and reuse each
 * page's fragment.
 */
package de.velleren.connected.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TripChartsPagerAdapter extends FragmentPagerAdapter {

    public TripChartsPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(final int position) {
        return new TripChartFragment();
    }
}
