/*
 * Click handler for one adapter row. An editable row sets the activity's lock flag and asks the
 * activity to load data for that row's position.
 */
package de.velleren.connected.setup;

import android.view.View;

class VehicleDataRowClickListener
    implements android.view.View.OnClickListener
{

    final SemiAutomaticVehicleIdentificationOverviewActivity.VehicleDataAdapter adapter;
    /**
     * Fixed when the listener is built and used as the index into adapter.vehicleDataList.
     */
    final int position;

    @Override
    public void onClick(View view)
    {
        // While lock is true, clicks on any row of this activity do nothing, as do clicks on
        // non-editable rows.
        if(((VehicleData)adapter.vehicleDataList.get(position)).isEditable() && !adapter.activity.lock)
        {
            adapter.activity.lock = true;
            adapter.activity.getDataForSelectedCategory(position);
        }
    }

    VehicleDataRowClickListener(SemiAutomaticVehicleIdentificationOverviewActivity.VehicleDataAdapter vehicledataadapter, int i)
    {
        adapter = vehicledataadapter;
        position = i;
    }
}
