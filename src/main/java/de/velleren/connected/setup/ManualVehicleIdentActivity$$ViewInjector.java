/*
 * Finds three required views by id and stores them in fields of the target activity, after the
 * base injector has bound its own views. The toolbar OK view also gets a click listener that calls
 * confirmChosenData. reset clears the same three fields after the base reset.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class ManualVehicleIdentActivity$$ViewInjector<T extends ManualVehicleIdentActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.manual_vehicle_ident_bottom_hint, "field 'bottomHint'");
        target.bottomHint = (TextView) (view);
        view = (View) finder.findRequiredView(source, R.id.manual_vehicle_ident_recycler_view, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) (view);
        view = (View) finder.findRequiredView(source, R.id.toolbar_extra_action_ok, "field 'toolbarOk' and method 'confirmChosenData'");
        target.toolbarOk = (ToolbarExtraView) (view);
        // ButterKnife's DebouncingOnClickListener drops clicks that follow too closely on one
        // another, so rapid repeated taps do not call confirmChosenData several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.confirmChosenData();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.bottomHint = null;
        target.recyclerView = null;
        target.toolbarOk = null;
    }
}
