/*
 * Shows a list of nearby workshops in a RecyclerView, one row per ServiceModel. onCreateViewHolder
 * inflates the row layout, and ServicesViewHorder binds that row's views through ButterKnife.
 * onBindViewHolder fills in the image, name, address and distance for the row's model and attaches
 * a click handler. A click opens DealershipProfileActivity for that model with a slide animation,
 * started as a request for a result.
 */
package de.velleren.connected.reminders.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity;

import java.util.List;

public class ReminderDetailServiceListAdapter extends RecyclerView.Adapter<ReminderDetailServiceListAdapter.ServicesViewHorder> {

    /**
     * Backing list, read by position and kept as given, so later changes to it only appear after
     * notifyDataSetChanged.
     */
    private List<ServiceModel> sList;
    /**
     * Used to inflate rows, read resources and start the profile screen. The click handler casts
     * it to Activity, so it must be one.
     */
    Context context;
    private DealershipDataProvider dealershipDataProvider;

    public ReminderDetailServiceListAdapter(List<ServiceModel> sList, Context context, DealershipDataProvider dealershipDataProvider) {
        this.sList = sList;
        this.context = context;
        this.dealershipDataProvider = dealershipDataProvider;
    }

    @Override
    public ServicesViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ServicesViewHorder(inflater.inflate(R.layout.item_dealership_nearby, parent, false));
    }

    @Override
    public void onBindViewHolder(final ServicesViewHorder holder, int position) {

        final ServiceModel serviceModel = sList.get(position);
        // The image is loaded only when the holder has an image view; otherwise the row just logs.
        if (holder.imageWorkshop == null) {
            Log.i("Services", "imageWorkshop is null");
        } else {
            holder.imageWorkshop.setDefaultImageResId(R.drawable.dealership_image_placeholder);
            // Picasso loads the model's media path and shows the placeholder both while loading
            // and when loading fails.
            Picasso.with(holder.itemView.getContext()).load(serviceModel.getMediaPath()).placeholder(R.drawable.dealership_image_placeholder).error(R.drawable.dealership_image_placeholder)
                  .into(holder.imageWorkshop, null);
        }
        holder.textName.setText(serviceModel.getName());
        holder.textAddress.setText(serviceModel.getAddress());
        // distance is given in metres, shown in kilometres
        String distance = context.getResources().getString(R.string.xliff_test, Double.parseDouble(
              serviceModel.getDistance()) /1000d);
        // For example, a distance string "2500" becomes 2.5 before formatting. A non-numeric
        // string makes parseDouble throw NumberFormatException, and a null one throws
        // NullPointerException.
        holder.textDistance.setText(distance);

        // A new listener is set on each bind so it captures this row's current model, replacing
        // any listener left on a recycled row.
        holder.linbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right,
                      R.anim.slide_out_left);
                Intent intent = new Intent(context, DealershipProfileActivity.class);
                intent.putExtra("ServiceModel", serviceModel);
                // Started for a result with request code 34, so the calling activity receives the
                // profile screen's result in onActivityResult.
                ActivityCompat.startActivityForResult(((Activity) context), intent, 34,
                      options.toBundle());
            }

        });
    }

    @Override
    public int getItemCount() {
        return sList.size();
    }

    class ServicesViewHorder extends RecyclerView.ViewHolder {

        public NetworkImageView imageWorkshop;
        public TextView textName;
        public TextView textDistance;
        public TextView textAddress;
        public RelativeLayout linbtn;

        public ServicesViewHorder(View itemView) {
            super(itemView);
            // Fills the five public view fields through the matching injector class.
            ButterKnife.inject(this, itemView);
        }
    }
}
