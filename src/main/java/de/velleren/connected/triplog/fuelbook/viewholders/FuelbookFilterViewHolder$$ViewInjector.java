/*
 * Connects FuelbookFilterViewHolder to its toolbar views. It finds four required views by id and
 * stores them in the holder's fields. Spinner selections go to onItemSelected and clicks on the
 * all label go to filterAllClick. A missing id fails with a message naming the field and, where
 * one exists, the method. reset clears the four fields but leaves the listeners attached to the
 * views.
 */
package de.velleren.connected.triplog.fuelbook.viewholders;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;
import de.velleren.connected.custom.view.SelfSelectableSpinner;

public class FuelbookFilterViewHolder$$ViewInjector<T extends FuelbookFilterViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.filter_spinner, "field 'mFilterSpinner' and method 'onItemSelected'");
        target.mFilterSpinner = (SelfSelectableSpinner) view;
        ((AdapterView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                target.onItemSelected(parent, selectedView, position, id);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        view = (View) finder.findRequiredView(source, R.id.filter_all, "field 'filterAllTextView' and method 'filterAllClick'");
        target.filterAllTextView = (TextView) view;
        // The debouncing listener suppresses repeated clicks in quick succession, so rapid taps
        // lead to a single filterAllClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.filterAllClick(clicked);
            }
        });
        // The gas label and the toolbar are only stored and get no listeners here.
        target.filterGasTextView = (TextView) ((View) finder.findRequiredView(source, R.id.filter_gas, "field 'filterGasTextView'"));
        target.mFilterToolbar = (Toolbar) ((View) finder.findRequiredView(source, R.id.filterToolbar, "field 'mFilterToolbar'"));
    }

    public void reset(T target) {
        target.mFilterSpinner = null;
        target.filterAllTextView = null;
        target.filterGasTextView = null;
        target.mFilterToolbar = null;
    }
}
