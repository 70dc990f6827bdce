/*
 * Binds the brand list RecyclerView into VehicleIdentManualBrandActivity after the BaseActivity
 * views are bound, and clears it in reset after the base fields are cleared. findRequiredView
 * throws if the layout lacks recycleViewBrandList.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class VehicleIdentManualBrandActivity$$ViewInjector<T extends VehicleIdentManualBrandActivity>
    extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        target.recycleViewBrandList = (RecyclerView) ((View) finder.findRequiredView(source, R.id.recycleViewBrandList, "field 'recycleViewBrandList'"));
    }

    @Override
    public void reset(T target) {
        super.reset(target);
        target.recycleViewBrandList = null;
    }
}
