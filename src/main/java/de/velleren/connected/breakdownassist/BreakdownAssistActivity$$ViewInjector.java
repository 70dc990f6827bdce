/*
 * Binds the activity's views and click handlers. inject first lets the base injector bind its own
 * members. It then looks up each required view in source by ID, casts it into the matching target
 * field and attaches debounced click listeners. reset runs the base reset and then clears the same
 * fields.
 */
package de.velleren.connected.breakdownassist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class BreakdownAssistActivity$$ViewInjector<T extends BreakdownAssistActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, 2131427454, "field 'carLocationView'");
        target.carLocationView = (TextView) (view);
        view = (View) finder.findRequiredView(source, 2131427453, "field 'carLocationTitleView'");
        target.carLocationTitleView = (TextView) (view);
        // One view serves both as the gpsTrackView field and as a click target whose listener runs
        // the two bound methods in this order.
        view = (View) finder.findRequiredView(source, 2131427452, "field 'gpsTrackView', method 'locationAgien', and method 'currentLocationClick'");
        target.gpsTrackView = (ImageView) (view);
        // The listeners capture target, which is why the parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.locationAgien();
                target.currentLocationClick();
            }
        });
        view = (View) finder.findRequiredView(source, 2131427451, "field 'mapView'");
        target.mapView = (MapView) (view);
        // The call button is not kept in a field, so reset has nothing to clear for it.
        view = (View) finder.findRequiredView(source, 2131427455, "method 'callButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.callButtonClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.carLocationView = null;
        target.carLocationTitleView = null;
        target.gpsTrackView = null;
        target.mapView = null;
    }
}
