/*
 * Shows a short success toast in the holder's item view context for each save result that reaches
 * it; the value itself is not shown.
 */
package de.velleren.connected.dashboard.viewholder;

import android.widget.Toast;

import rx.functions.Action1;

class SaveSuccessToast implements Action1<Long> {
    final VehicleSaveAction saveAction;

    SaveSuccessToast(VehicleSaveAction action) {
        saveAction = action;
    }

    @Override
    public void call(Long aLong) {
        Toast.makeText(saveAction.holder.itemView.getContext(), "Success! Vehicle saved!", Toast.LENGTH_SHORT).show();
    }
}
