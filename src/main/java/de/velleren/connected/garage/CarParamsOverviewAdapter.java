/*
 * Renders the summary step as one fixed-layout row per chosen value, with a label picked by row
 * position and the value shown in bold. Each holder binds its two text views through ButterKnife
 * when it is constructed. The list only grows through addAll, and the fragment notifies after each
 * call. Items must come in the order brand, model, type, year, fuel, power, because the label
 * follows the position, not the item.
 */
package de.velleren.connected.garage;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter which provides the data for the overview state in the process of adding a vehicle. Furthermore defines
 * the look of the single list elements.
 */
public class CarParamsOverviewAdapter extends RecyclerView.Adapter<CarParamsOverviewAdapter.ViewHolder>
{

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView description;
        public TextView userInput;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Index i holds the value chosen at step i, matching the labels in onBindViewHolder.
     */
    protected List<CarItem> stringsList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final ViewHolder holder;
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Rows are for display only and take no clicks.
        v.setClickable(false);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Positions 0 to 5 get a label; position 6 or later logs an error and leaves the label
        // text unchanged.
        switch (position)
        {
            case 0:
                holder.description.setText(R.string.add_car_brand2);
                break;

            case 1:
                holder.description.setText(R.string.add_car_model);
                break;

            case 2:
                holder.description.setText(R.string.add_car_type);
                break;

            case 3:
                holder.description.setText(R.string.add_car_year);
                break;

            case 4:
                holder.description.setText(R.string.add_car_fuel);
                break;

            case 5:
                holder.description.setText(R.string.add_car_power);
                break;

            default:
                Timber.e("Default holder should not occur!");
                break;
        }
        SpannableString userInput = new SpannableString(stringsList.get(position).getText());
        // The span covers the whole text, from 0 to its length. With INCLUSIVE_EXCLUSIVE, text
        // inserted at the start would also be bold, but text appended at the end would not.
        userInput.setSpan(new StyleSpan(Typeface.BOLD), 0, userInput.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.userInput.setText(userInput);
    }

    @Override
    public int getItemCount()
    {
        return stringsList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is a single view type, and onCreateViewHolder inflates this id directly.
        return R.layout.listview_item_add_car_overview;
    }

    public void addAll(CarItem[] carItems)
    {
        Collections.addAll(stringsList, carItems);
    }
}
