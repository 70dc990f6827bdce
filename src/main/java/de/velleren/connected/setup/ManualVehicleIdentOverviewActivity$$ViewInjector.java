/*
 * Butter Knife binding for the overview activity. inject first lets the base class bind its views,
 * then looks up the hint text, the recycler view and the toolbar OK view by resource ID. Clicks on
 * the OK view reach storeYourCar through a debouncing listener. reset clears the same three fields
 * after the base reset.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class ManualVehicleIdentOverviewActivity$$ViewInjector<T extends ManualVehicleIdentOverviewActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void reset(T target) {
        super.reset(target);
        target.bottomHint = null;
        target.recyclerView = null;
        target.toolbarOk = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        // findRequiredView throws when the ID is missing from the inflated layout, using the given
        // description in its message.
        target.bottomHint = (TextView) ((View) finder.findRequiredView(source, 2131427669, "field 'bottomHint'"));
        target.recyclerView = (RecyclerView) ((View) finder.findRequiredView(source, 2131427670, "field 'recyclerView'"));
        View view = (View) finder.findRequiredView(source, 2131427503, "field 'toolbarOk' and method 'storeYourCar'");
        target.toolbarOk = (ToolbarExtraView) (view);
        // The debouncing base class ignores rapid repeat clicks, so a double tap does not call
        // storeYourCar twice.
        view.setOnClickListener(new StoreYourCarClickListener(this, target));
    }

    private static class StoreYourCarClickListener extends DebouncingOnClickListener {
        final ManualVehicleIdentOverviewActivity$$ViewInjector injector;
        final ManualVehicleIdentOverviewActivity target;

        StoreYourCarClickListener(ManualVehicleIdentOverviewActivity$$ViewInjector injector, ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity) {
            this.injector = injector;
            this.target = manualVehicleIdentOverviewActivity;
        }

        @Override
        public void doClick(View view) {
            this.target.storeYourCar();
        }
    }
}
