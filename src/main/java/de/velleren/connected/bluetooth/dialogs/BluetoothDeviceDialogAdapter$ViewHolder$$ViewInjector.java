/*
 * Binds the device row's check box and name text view into the ViewHolder, and clears both on
 * reset. Both views are required: findRequiredView fails with the quoted field description when an
 * id is missing, and castView turns the found view into the CheckBox field type.
 */
package de.velleren.connected.bluetooth.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class BluetoothDeviceDialogAdapter$ViewHolder$$ViewInjector<T extends BluetoothDeviceDialogAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.checkBluetoothDevice, "field 'checkBluetoothDevice'");
        target.checkBluetoothDevice = finder.castView(view, R.id.checkBluetoothDevice, "field 'checkBluetoothDevice'");
        target.textBluetoothDeviceName = finder.findRequiredView(source, R.id.textBluetoothDeviceName, "field 'textBluetoothDeviceName'");
    }

    @Override public void reset(T target) {

        target.checkBluetoothDevice = null;
        target.textBluetoothDeviceName = null;
    }
}
