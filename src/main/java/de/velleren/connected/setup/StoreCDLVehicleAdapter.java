/*
 * Shows a list of key/value text pairs as RecyclerView rows. Callers append pairs with addNewData,
 * and each row inflates item_store_vehicle. Its holder gets its views bound by ButterKnife, and
 * update fills the two texts and shows the separator line only in the first row.
 */
package de.velleren.connected.setup;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

import java.util.LinkedList;
import java.util.List;

public class StoreCDLVehicleAdapter extends RecyclerView.Adapter<StoreCDLVehicleAdapter.StoreCDLVehicleHolder>{

    private List<Pair<String, String>> mDatum = null;

    public StoreCDLVehicleAdapter() {
        mDatum = new LinkedList<>();
    }


    /**
     * Pairs are only appended at the end. The RecyclerView is not notified here, so a caller that
     * adds pairs after attaching the adapter must call a notify method itself.
     */
    public void addNewData(String key, String value) {
        mDatum.add(new Pair<>(key, value));
    }



    @Override
    public StoreCDLVehicleAdapter.StoreCDLVehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_store_vehicle, null);
        return new StoreCDLVehicleHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreCDLVehicleAdapter.StoreCDLVehicleHolder holder, int position) {
        // The pair's first value is shown as the key and its second as the value; only position 0
        // gets the separator.
        holder.update(mDatum.get(position), position == 0);
    }

    @Override
    public int getItemCount() {
        return mDatum.size();
    }




    public class StoreCDLVehicleHolder extends RecyclerView.ViewHolder {

        TextView textItemStoreVehicleKey;
        TextView textItemStoreVehicleValue;
        View separatorLine;


        public StoreCDLVehicleHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        public void update(Pair<String, String> datum, boolean firstPosition) {
            textItemStoreVehicleKey.setText(datum.first);
            textItemStoreVehicleValue.setText(datum.second);
            // Other rows use GONE, so the separator takes no space there instead of leaving a
            // blank gap.
            separatorLine.setVisibility(firstPosition ? View.VISIBLE : View.GONE);
        }
    }
}
