/*
 * Binds the activation dialog's views after the base dialog's bindings: the two status images are
 * looked up as optional views, and a click on the Bluetooth layout, when that layout exists, is
 * passed to layoutDialogBluetoothClick. reset clears the two image fields again.
 */
package de.velleren.connected.bluetooth.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.BaseDialog$$ViewInjector;

public class BluetoothActivationDialog$$ViewInjector<T extends BluetoothActivationDialog> extends BaseDialog$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findOptionalView leaves the field null when source has no view with this id, instead of
        // failing.
        target.imageBluetoothStatus = finder.findOptionalView(source, R.id.imageBluetoothStatus, null);
        target.imageBluetoothStatusIcon = finder.findOptionalView(source, R.id.imageBluetoothStatusIcon, null);
        view = (View) finder.findOptionalView(source, R.id.layoutDialogBluetooth, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.layoutDialogBluetoothClick(v);
                }
            });
        }
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.imageBluetoothStatus = null;
        target.imageBluetoothStatusIcon = null;
    }
}
