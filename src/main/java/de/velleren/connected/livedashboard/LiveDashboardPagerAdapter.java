/*
 * Supplies three live dashboard pages to a pager: position 0 the speed page, position 1 the base
 * trip page, and any other position the full trip page. getCount returns 3, so the pager asks only
 * for positions 0 to 2.
 */
package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The live dashboard pages without fuel data: speed, base and full trip record.
 */
public class LiveDashboardPagerAdapter extends FragmentPagerAdapter {

    public LiveDashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TripRecordSpeedFragment();
            case 1:
                return new TripRecordBaseFragment();
            default:
                return new TripRecordFullFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
