package de.velleren.connected.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velleren.connected.R;

/**
 * One page of the trip overview card's chart pager (TripChartsPagerAdapter); the card's own views
 * show the figures, the page holds the chart area.
 */
public class TripChartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_chart, container, false);
    }
}
