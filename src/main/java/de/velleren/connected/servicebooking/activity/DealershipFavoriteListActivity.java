/*
 * Shows a vertical list of favourite services. onCreate inflates the layout, sets up the recycler
 * view and shows a progress dialog. loadServices then builds ten sample services and hands them,
 * with the injected data provider, to ServicesOverviewAdapter, which renders the rows. The dialog
 * is dismissed in the same call once the adapter is attached.
 */
package de.velleren.connected.servicebooking.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.overview.ServicesOverviewAdapter;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DealershipFavoriteListActivity extends BaseActivity {
    /**
     * Package-private so the generated view injector can assign it; it is null until that binding
     * has run.
     */
    RecyclerView servicesRecyclerView;
    /**
     * Set by the members injector and only passed through to the adapter.
     */
    @Inject DealershipDataProvider dealershipDataProvider;
    private LinearLayoutManager layoutManager;
    /**
     * Shown in onCreate and dismissed at the end of loadServices.
     */
    private TransparentProgressDialog progressDialog = new TransparentProgressDialog();

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_services_favorite;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealership_list);
        // servicesRecyclerView must already be bound here, right after setContentView, or this
        // call fails with a NullPointerException.
        servicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        servicesRecyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout on item updates.
        servicesRecyclerView.setHasFixedSize(true);
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        loadServices();
    }



    /**
     * Builds the list synchronously on the calling thread, so the adapter is in place when this
     * returns.
     */
    protected void loadServices() {
        List<ServiceModel> servicesList = new ArrayList<ServiceModel>();
        // Ten entries with ids 1 to 10. Each name is the string resource with the id appended; the
        // third entry, for example, gets the suffix 3.
        for (int i = 0; i < 10; i++) {
            ServiceModel service = new ServiceModel();
            service.setId(i + 1);
            service.setName(getResources().getString(R.string.title_activity_my_servicesname) + (i + 1));
            service.setAddress("????????");
            service.setPhone("15000000000");
            service.setProfileUrl("www.baidu.com");
            service.setMediaPath("www.baidu.com");
            service.setFavorite(true);
            // The distance, in metres as the adapter reads them, cycles 1 to 5 km. For example,
            // i = 6 gives "2000".
            service.setDistance(((i % 5) + 1) * 1000 + "");
            servicesList.add(service);
        }

        ServicesOverviewAdapter servicesOverviewAdapter = new ServicesOverviewAdapter(servicesList, this, dealershipDataProvider);
        servicesRecyclerView.setAdapter(servicesOverviewAdapter);
        progressDialog.dismiss();
    }

}
