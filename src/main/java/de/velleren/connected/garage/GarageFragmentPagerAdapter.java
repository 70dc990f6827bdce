/*
 * Supplies the pages of the car identification flow and adds pages as the flow advances. Each page
 * comes from CarIdentificationFragment, as an overview page wherever CarIdentificationState marks
 * the position as one.
 */
package de.velleren.connected.garage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter that manages carIdentification fragments handling
 * depending on CarIdentificationState
 *
 * @see CarIdentificationState
 */
public class GarageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private int state;

    public GarageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (CarIdentificationState.isOverviewState(position)) {
            return CarIdentificationFragment.createOverview(position);
        } else {
            return CarIdentificationFragment.create(position);
        }
    }

    @Override
    public int getCount() {
        // Pages exist only up to the current state, so state 0 shows one page.
        return state + 1;
    }

    public void moveAdapterToNextState() {
        // The pre-increment always advances the state by one, and by one more when the new value
        // is inside CarIdentificationState's range. For example, from state 0, if 1 is in range
        // the state becomes 2 and three pages show.
        if (CarIdentificationState.isInsideStateRange(++state)) {
            ++state;
        }
        notifyDataSetChanged();
    }

    public void returnAdapterToPreviousState() {
        --state;
        notifyDataSetChanged();
    }
}
