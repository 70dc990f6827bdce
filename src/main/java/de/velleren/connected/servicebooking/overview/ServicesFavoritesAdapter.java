/*
 * Binds a list of service models to rows of a RecyclerView. onCreateViewHolder inflates one row
 * layout, and the holder's constructor injects its subviews through ButterKnife. onBindViewHolder
 * fills the image, name, address and distance for the item at a position and wires the row's
 * click. A click opens the dealership profile screen with that model as an extra and a custom
 * animation. It is started for a result, so the hosting Activity receives the outcome.
 */
package de.velleren.connected.servicebooking.overview;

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

public class ServicesFavoritesAdapter extends RecyclerView.Adapter<ServicesFavoritesAdapter.ServicesViewHorder> {

    private List<ServiceModel> sList;
    Context context;
    private DealershipDataProvider dealershipDataProvider;

    /**
     * Only swaps the list reference; rows already on screen keep their old data until the
     * RecyclerView rebinds them.
     */
    public void setsList(List<ServiceModel> sList) {
        this.sList = sList;
    }

    /**
     * The context must be an Activity, since a row click casts it to one; it also serves inflation
     * and string lookup.
     */
    public ServicesFavoritesAdapter(List<ServiceModel> sList, Context context,
                                    DealershipDataProvider dealershipDataProvider) {
        this.sList = sList;
        this.context = context;
        this.dealershipDataProvider = dealershipDataProvider;
    }


    @Override
    public ServicesViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServicesViewHorder(LayoutInflater.from(context).inflate(R.layout.row_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final ServicesViewHorder holder, final int position) {
        // Captured as final so the click listener below opens the model of this exact bind.
        final ServiceModel firstItem = sList.get(position);

        if (holder.imageWorkshop == null) {
            Log.i("Services", "imageWorkshop is null");
        } else {
            holder.imageWorkshop.setDefaultImageResId(R.drawable.workshop_image_placeholder);
            Picasso.with(holder.itemView.getContext()).load(firstItem.getMediaPath()).placeholder(R.drawable.workshop_image_placeholder).error(R.drawable.workshop_image_placeholder).into(holder.imageWorkshop,null);
        }

        holder.textName.setText(firstItem.getName());
        holder.textAddress.setText(firstItem.getAddress());
        // The distance string is parsed as a double and divided by 1000 before formatting, so
        // "2500" gives 2.5; a non-numeric or null distance throws here.
        String dist = context.getResources().getString(R.string.xliff_test, (Double.parseDouble(firstItem.getDistance()) / 1000));
        holder.textDistance.setText(dist);

        // Each bind replaces the listener, so a recycled holder never opens an earlier item.
        holder.linbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                        R.anim.activity_overview_in,
                        R.anim.activity_dealership_profile_out);

                Intent intent = new Intent(context, DealershipProfileActivity.class);
                intent.putExtra("ServiceModel", firstItem);
                // Request code 34 comes back to this Activity's onActivityResult.
                ActivityCompat.startActivityForResult((Activity) context, intent, 34, options.toBundle());
            }
        });
    }


    @Override
    public int getItemCount() {
        return sList.size();
    }

    /**
     * profile row with all its subviews
     */
    class ServicesViewHorder extends RecyclerView.ViewHolder {
        public RelativeLayout linbtn;
        public NetworkImageView imageWorkshop;
        public TextView textName;
        public TextView textDistance;
        public TextView textAddress;

        /**
         * constructor
         * @param itemView        view of item of main list
         */
        public ServicesViewHorder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
