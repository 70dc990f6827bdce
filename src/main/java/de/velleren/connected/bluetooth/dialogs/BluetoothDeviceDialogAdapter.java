/*
 * List adapter that shows Bluetooth devices as rows, each with a readable name and a check box,
 * with at most one row checked. setBluetoothDevices shares the device list by reference, so the
 * owner adds devices and then calls notifyDataSetChanged. Tapping a row records its position,
 * redraws all rows and reports the device to the ISelectedDevice listener.
 */
package de.velleren.connected.bluetooth.dialogs;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.velleren.connected.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BluetoothDeviceDialogAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not by itself keep the Activity reachable; it supplies the
     * inflater and the string resources.
     */
    private WeakReference<Activity> activity = null;
    ArrayList<BluetoothDevice> bluetoothDevices;
    ISelectedDevice iSelectedDevice = null;
    /**
     * -1 matches no position, so no row is checked at first.
     */
    int selectedPosition = -1;


    public void setBluetoothDevices(ArrayList<BluetoothDevice> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
    }

    public void setISelectedDevice(ISelectedDevice iSelectedDevice) {
        this.iSelectedDevice = iSelectedDevice;
    }

    public BluetoothDeviceDialogAdapter(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.bluetoothDevices = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return bluetoothDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.get().getLayoutInflater().inflate(R.layout.row_bluetooth_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = bluetoothDevices.get(position);
        // The hardware address is the label when the device name is null or empty.
        String bluetoothDeviceName = device.getAddress();

        // Names change in this order: lowercased, "momedongle" replaced by the dongle_name string,
        // underscores turned into spaces, then a trailing " le" swapped. For "MomeDongle_LE" this
        // gives dongle_name + " le"; the last two characters are cut, keeping the space, and
        // dongle_low_energy is appended. Underscores inside the substituted dongle_name also
        // become spaces.
        if (device.getName() != null && !device.getName().equals("")) {
            bluetoothDeviceName = device.getName().toLowerCase();

            if (bluetoothDeviceName.contains("momedongle")) {
                bluetoothDeviceName = bluetoothDeviceName.replace("momedongle", activity.get().getString(R.string.dongle_name));
            }

            if (bluetoothDeviceName.contains("_")) {
                bluetoothDeviceName = bluetoothDeviceName.replace("_", " ");
            }

            if (bluetoothDeviceName.endsWith(" le")) {
                bluetoothDeviceName = bluetoothDeviceName.substring(0, bluetoothDeviceName.length() - 2) + activity.get().getString(R.string.dongle_low_energy);
            }
        }

        holder.textBluetoothDeviceName.setText(bluetoothDeviceName);

        holder.checkBluetoothDevice.setChecked(selectedPosition == position);

        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the position it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (iSelectedDevice != null) {
                    iSelectedDevice.selectedDevice(bluetoothDevices.get(position));
                }
            }
        });


        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.checkBluetoothDevice) public CheckBox checkBluetoothDevice;
        @InjectView(R.id.textBluetoothDeviceName) public TextView textBluetoothDeviceName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }


    public interface ISelectedDevice {
        void selectedDevice(BluetoothDevice bluetoothDevice);
    }
}
