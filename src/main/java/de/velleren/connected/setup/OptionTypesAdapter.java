/*
 * Shows a list of Option entries as rows in a RecyclerView and turns a tap on a row into the next
 * step of manual vehicle identification. In brand mode, a tap copies the option's value and code
 * into a new Criteria and stores it as the brand criteria of the shared Vehicle, then opens the
 * year screen. In year mode, the tap stores the year-of-manufacturing criteria instead and opens
 * the manual identification screen with a flag extra. The same Vehicle instance is changed in
 * place before it is put into each intent. One row shows a separator line, at a position derived
 * from the popular-brands array length and a bias.
 */
package de.velleren.connected.setup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.R;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.List;

public class OptionTypesAdapter extends RecyclerView.Adapter<OptionTypesAdapter.ViewHolder> {
    protected List<Option> optionList;
    protected Vehicle vehicleIdent;
    protected Activity act;
    public OptionsTypesEnum optionEnum;
    private String[] popularVehicleBrands;
    /**
     * Moves the separator row up. For example, 5 popular brands and a bias of 0 put the line under
     * row 4, while a bias of 1 puts it under row 3.
     */
    private int parentLineBias;

    public OptionTypesAdapter(List<Option> optionList, Vehicle vehicleIdent, Activity act, OptionsTypesEnum optionEnum, String[] popularVehicleBrands, int parentLineBias) {
        this.optionList = optionList;
        this.vehicleIdent = vehicleIdent;
        this.act = act;
        this.optionEnum = optionEnum;
        this.popularVehicleBrands = popularVehicleBrands;
        this.parentLineBias = parentLineBias;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType holds the layout resource id returned by getItemViewType, so it can be inflated
        // directly. It is not attached here because the RecyclerView attaches it itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(	view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so every other row must be set to GONE explicitly. Otherwise a
        // reused row could keep a visible separator.
        if(position == (popularVehicleBrands.length - 1 - parentLineBias)) {
            holder.parentLine.setVisibility(View.VISIBLE);
        } else {
            holder.parentLine.setVisibility(View.GONE);
        }
        holder.textView.setText(optionList.get(position).getValue());
        // The listener built on each bind replaces the previous one and uses the position captured
        // at bind time.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(16)
            public void onClick(View v) {
                final ActivityOptionsCompat options = TransitionAnimation
                        .getLeftToRightSlide(act);

                // Any enum value other than BRAND or YEAR makes the tap do nothing.
                if(optionEnum.toString().equals(OptionsTypesEnum.BRAND.toString())) {
                    Criteria craf1 = new Criteria();
                    craf1.setValue(optionList.get(position).getValue());
                    craf1.setCode(optionList.get(position).getCode());
                    vehicleIdent.getVehicleClassification().setBrandCriteria(craf1);
                    // Starts the activity from the base context, so FLAG_ACTIVITY_NEW_TASK is set.
                    // The options bundle applies the left-to-right slide.
                    act.getBaseContext().startActivity(new Intent(act, VehicleIdentManualYearActivity.class)
                            .putExtra("vehicleIdent", vehicleIdent).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options.toBundle());
                } else if(optionEnum.toString().equals(OptionsTypesEnum.YEAR.toString())) {
                    Criteria craf1 = new Criteria();
                    craf1.setValue(optionList.get(position).getValue());
                    craf1.setCode(optionList.get(position).getCode());
                    vehicleIdent.getVehicleClassification().setYearOfManufacturingCriteria(craf1);
                    act.getBaseContext().startActivity(new Intent(act, ManualVehicleIdentActivity.class)
                            .putExtra("vehicleIdent", vehicleIdent).putExtra("from_manual_vehicle_ident", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options.toBundle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses this single layout, and its id doubles as the view type handed to
        // onCreateViewHolder.
        return R.layout.drawable_select_brand_year_view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public View parentLine;


        public ViewHolder(View view) {
            super(view);
            // The row root must be a LinearLayout with the text at child 0 and the separator at
            // child 1. Any other layout fails on the casts.
            textView = (TextView) ((LinearLayout) view).getChildAt(0);
            parentLine = ((LinearLayout) view).getChildAt(1);

        }
    }
}
