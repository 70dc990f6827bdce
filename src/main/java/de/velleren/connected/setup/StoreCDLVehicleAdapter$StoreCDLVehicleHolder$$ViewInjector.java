/*
 * Copies view references from an inflated row into a StoreCDLVehicleAdapter holder. inject finds
 * the key text, value text and separator views by id, and reset sets the same three fields back to
 * null.
 */
package de.velleren.connected.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class StoreCDLVehicleAdapter$StoreCDLVehicleHolder$$ViewInjector<T extends StoreCDLVehicleAdapter.StoreCDLVehicleHolder>
    implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the row layout lacks this id; the quoted string names the
        // field in that error.
        target.textItemStoreVehicleKey = (TextView) ((View) finder.findRequiredView(source, R.id.itemStoreVehicleKey, "field 'textItemStoreVehicleKey'"));
        target.textItemStoreVehicleValue = (TextView) ((View) finder.findRequiredView(source, R.id.itemStoreVehicleValue, "field 'textItemStoreVehicleValue'"));
        target.separatorLine = (View) finder.findRequiredView(source, R.id.separatorLine, "field 'separatorLine'");
    }

    @Override
    public void reset(T target) {
        target.textItemStoreVehicleKey = null;
        target.textItemStoreVehicleValue = null;
        target.separatorLine = null;
    }
}
