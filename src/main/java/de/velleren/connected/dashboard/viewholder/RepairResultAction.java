/*
 * Shows a short toast reporting the repair result, with one message for true and another for
 * false.
 */
package de.velleren.connected.dashboard.viewholder;

import android.widget.Toast;

class RepairResultAction implements rx.functions.Action1<Boolean>{

    final ButtonsViewHolder holder;

    RepairResultAction(ButtonsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Boolean wasPretendedRepaired) {
        // The Boolean is unboxed here, so a null value throws.
        Toast.makeText(holder.itemView.getContext(),
                wasPretendedRepaired ? "Yeah, You repaired the car!" : "Car was ok!", Toast.LENGTH_SHORT).show();
    }

}
