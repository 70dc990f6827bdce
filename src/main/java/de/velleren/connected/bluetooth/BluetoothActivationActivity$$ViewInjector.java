/*
 * Binds the activity's layout views to its fields and click handlers, after the base injector has
 * bound its own views. inject looks up each view by id, casts the two buttons to their field type
 * and wraps their clicks in a debouncing listener that forwards to the activity's handler method.
 * reset clears the same five fields, so the activity stops holding the views.
 */
package de.velleren.connected.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class BluetoothActivationActivity$$ViewInjector<T extends BluetoothActivationActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass binds its views first, and reset follows the same order by calling super
        // before clearing.
        super.inject(finder, target, source);

        View view;
        // The quoted text names the field and the method, and ButterKnife puts it in the exception
        // it throws when the id is not found in the layout.
        view = finder.findRequiredView(source, R.id.buttonConnect, "field 'buttonConnect' and method 'buttonConnectClick'");
        target.buttonConnect = finder.castView(view, R.id.buttonConnect, "field 'buttonConnect' and method 'buttonConnectClick'");
        // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
        // thread, so a quick double tap reaches buttonConnectClick only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clicked) {
                        target.buttonConnectClick(clicked);
                    }
                });
        view = finder.findRequiredView(source, R.id.buttonNext, "field 'buttonNext' and method 'buttonNextClick'");
        target.buttonNext = finder.castView(view, R.id.buttonNext, "field 'buttonNext' and method 'buttonNextClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clicked) {
                        target.buttonNextClick(clicked);
                    }
                });
        // These three views have no click handler, so the found view is assigned straight to the
        // field without castView.
        target.imageBluetoothStatus = finder.findRequiredView(source, R.id.imageBluetoothStatus, "field 'imageBluetoothStatus'");
        target.textBluetoothActivationTitle = finder.findRequiredView(source, R.id.textBluetoothActivationTitle, "field 'textBluetoothActivationTitle'");
        target.textBluetoothActivationMessage = finder.findRequiredView(source, R.id.textBluetoothActivationMessage, "field 'textBluetoothActivationMessage'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Nulling every bound field lets the view hierarchy be released while the activity object
        // itself may still be referenced.
        target.buttonConnect = null;
        target.buttonNext = null;
        target.imageBluetoothStatus = null;
        target.textBluetoothActivationTitle = null;
        target.textBluetoothActivationMessage = null;
    }
}
