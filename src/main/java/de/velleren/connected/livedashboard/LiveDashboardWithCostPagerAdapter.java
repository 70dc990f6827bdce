package de.velleren.connected.livedashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The live dashboard pages once fuel data exist: the costs page comes third, after speed and base.
 */
public class LiveDashboardWithCostPagerAdapter extends LiveDashboardPagerAdapter {

    public LiveDashboardWithCostPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 2:
                return new TripRecordCostsFragment();
            case 3:
                return new TripRecordFullFragment();
            default:
                return super.getItem(position);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
