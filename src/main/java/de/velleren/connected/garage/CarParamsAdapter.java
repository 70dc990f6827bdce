/*
 * Shows the choices for one add-car step. Items without an id render as non-clickable headlines,
 * and items with an id render as clickable rows. The view type is the layout resource id itself,
 * so onCreateViewHolder inflates it directly and sets clickability. onBindViewHolder then gives
 * clickable rows a listener that passes the item to the StateChange's moveToNextState.
 */
package de.velleren.connected.garage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarParamsAdapter extends RecyclerView.Adapter<CarParamsAdapter.ViewHolder>
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textView;

        public ViewHolder(View v)
        {
            super(v);
            textView = (TextView) v;
        }
    }

    protected List<CarItem> stringsList = new ArrayList<>();

    final StateChange stateMachine;

    public CarParamsAdapter(StateChange stateMachine)
    {
        this.stateMachine = stateMachine;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType comes from getItemViewType and is already a layout id, so no mapping is needed.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.listview_item_add_car_category_layout)
        {
            v.setClickable(true);
        }
        else
        {
            v.setClickable(false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        holder.textView.setText(stringsList.get(position).getText());
        // Clickability was fixed per view type when the view was created, so only item rows get a
        // listener and headline rows never do.
        if (holder.textView.isClickable())
        {
            holder.textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //noinspection ConstantConditions
                    stateMachine.moveToNextState(stringsList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return stringsList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return stringsList.get(position).getId() == null ? R.layout.textview_headline_add_car_category_layout : R.layout.listview_item_add_car_category_layout;
    }

    public void addAll(CarItem[] carParamBrandItems)
    {
        // Only appends; the caller must call notifyDataSetChanged afterwards, as the fragment
        // does.
        Collections.addAll(stringsList, carParamBrandItems);
    }
}
