/*
 * Binds the activity's view fields after the base activity's own bindings, and clears them in the
 * same order on reset. Each lookup uses a fixed id and fails if the view is missing.
 */
package de.velleren.connected.mycar.overview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyVehicleActivity$$ViewInjector<T extends MyVehicleActivity> extends BaseActivity$$ViewInjector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        target.menuMyCarImageView = (ImageView) ((View) finder.findRequiredView(source, 2131428083, "field 'menuMyCarImageView'"));
        target.myCarRecyclerview = (RecyclerView) ((View) finder.findRequiredView(source, 2131427622, "field 'myCarRecyclerview'"));
        target.addServiceView = (Button) ((View) finder.findRequiredView(source, 2131427623, "field 'addServiceView'"));
        View view;
        // One lookup serves both the field and the click wiring. ButterKnife's debouncing listener
        // turns a burst of rapid taps into a single floatingButtonClicked call.
        view = (View) finder.findRequiredView(source, 2131427624, "field 'carHealthAddView' and method 'floatingButtonClicked'");
        target.carHealthAddView = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.floatingButtonClicked();
            }
        });
        // pullToSync is the layout that MyVehicleActivity sets up for pull-to-refresh.
        view = (View) finder.findRequiredView(source, 2131427497, "field 'pullToSync'");
        target.pullToSync = (PtrFrameLayout) view;
    }

    @Override public void reset(T target) {
        // Base fields are cleared first, mirroring the order in inject.
        super.reset(target);

        target.menuMyCarImageView = null;
        target.myCarRecyclerview = null;
        target.addServiceView = null;
        target.carHealthAddView = null;
        target.pullToSync = null;
    }
}
