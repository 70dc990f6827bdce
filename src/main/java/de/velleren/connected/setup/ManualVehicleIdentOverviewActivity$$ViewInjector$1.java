package de.velleren.connected.setup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so one burst of taps on
 * toolbarOk calls storeYourCar once.
 */
class ManualVehicleIdentOverviewActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final ManualVehicleIdentOverviewActivity$$ViewInjector this$0;
    final ManualVehicleIdentOverviewActivity val$target;

    ManualVehicleIdentOverviewActivity$$ViewInjector$1(ManualVehicleIdentOverviewActivity$$ViewInjector injector, ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity) {
        this.this$0 = injector;
        this.val$target = manualVehicleIdentOverviewActivity;
    }

    @Override
    public void doClick(View view) {
        this.val$target.storeYourCar();
    }
}
