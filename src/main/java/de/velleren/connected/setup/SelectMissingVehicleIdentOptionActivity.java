/*
 * Shows a list of vehicle-identification choices passed in the launching Intent and returns the
 * tapped choice to the caller. Each row is labeled either from its own value or from companion
 * lists at the same index: powers, capacities and engine codes, or models, build-from, build-to
 * and internal models. The flow flag and the first item's type code pick the label shape: 4 and 1
 * in the default flow, 5 and 2 in the manual flow. In the default flow an extra "my object
 * missing" row is appended last, and tapping it opens a dialog. When that dialog completes, this
 * screen moves to manual brand selection instead of returning a result. The dialog's subscription
 * is kept in a field so that onDestroy can release it.
 */
package de.velleren.connected.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.AlertDialog;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@IdentLock
public class SelectMissingVehicleIdentOptionActivity extends BaseActivity {

    /**
     * Package-visible because the view injector assigns it directly.
     */
    RecyclerView recyclerView;

    /**
     * Hidden in setUpToolbar, so a choice is made only by tapping a row.
     */
    ToolbarExtraView toolbarOk;

    /**
     * Main row list. Row i of the list pairs with index i of every companion list below.
     */
    private ArrayList<VehicleData> vehicleData;
    /**
     * The companion lists come from Intent extras and stay null when their key is absent.
     * doesArrayMeetRequirements treats null as too short, so the row falls back to its own value.
     */
    private ArrayList<VehicleData> powers;
    private ArrayList<VehicleData> capacities;
    private ArrayList<VehicleData> engineCodes;
    private ArrayList<VehicleData> models;
    private ArrayList<VehicleData> buildFrom;
    private ArrayList<VehicleData> buildTo;
    private ArrayList<VehicleData> internalModels;
    private RecyclerView.LayoutManager layoutManager;
    private Subscription subscription;
    private String activityTitle;
    /**
     * Only forwarded to the manual brand screen when the missing-option dialog completes.
     */
    String vin;
    private VehicleIdentDataFormatter vIDataFormatter;
    /**
     * True selects the manual type codes 5 and 2 and suppresses the appended missing row. False
     * selects codes 4 and 1 and adds that row.
     */
    boolean fromManual = false;
    /**
     * Passed to formatSeriesCriteria together with the series suffix string when model rows are
     * labeled.
     */
    private boolean isBMW = false;
    /**
     * Moves the separator row up from the end of the popular-brand block. See onBindViewHolder.
     */
    private int parentLineBias;

    @Override
    protected int getLabel() {
        // No label resource is given here. The toolbar title is set from the "activity_title"
        // extra in onCreate instead.
        return 0;
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_blue_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The navigation arrow goes through the same path as the hardware back key.
                onBackPressed();
            }
        });
        toolbarOk.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semiauto_toggle_option);
        // The VIN defaults to null when the key is missing. It is only read when handing off to
        // the manual brand screen.
        vin = getIntent().getExtras().getString("key_vehicle_vin", null);
        try {
            // Absent keys give null here rather than throwing. A missing extras bundle does throw
            // a NullPointerException, which the catch logs; fields not yet read keep their
            // defaults.
            vehicleData = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data");
            powers = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_pow");
            capacities = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_cap");
            engineCodes = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_eng");
            models = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_mod");
            buildFrom = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_bdf");
            buildTo = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_bdt");
            internalModels = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data_im");
            fromManual = getIntent().getBooleanExtra("from_manual_vehicle_ident", false);
            isBMW = getIntent().getBooleanExtra("IS_BMW", false);
            parentLineBias = getIntent().getIntExtra("PARENT_LINE_BIAS", 0);
        } catch (NullPointerException npe) {
            Timber.w(npe, "IDENT: NullPointerException at SelectMissingOptions ");
        }

        // In the default flow, a sentinel "objectMissing" row is appended at the end with the
        // first item's type. It therefore goes through the same adapter branch as real rows, and
        // the click handler recognises it only by being last. For example, 3 items become 4, and
        // index 3 opens the dialog. The manual flow adds nothing.
        if (vehicleData.size() > 0)
            if (!fromManual)
                vehicleData.add(vehicleData.size(), new VehicleData("objectMissing", vehicleData.get(0).getType(), getString(R.string.semi_auto_ident_my_object_missing), "", true, 0, false));
            else
                ;
        else {
            // An empty list is replaced by a new one. In the default flow it then holds only the
            // missing row, with type 0, so the screen offers nothing but the dialog.
            vehicleData = new ArrayList<>();
            if (!fromManual)
                vehicleData.add(new VehicleData("objectMissing", 0, getString(R.string.semi_auto_ident_my_object_missing), "", true, 0, false));
        }
        activityTitle = getIntent().getExtras().getString("activity_title");
        // The title comes straight from the "activity_title" extra and may be null if the key is
        // missing.
        toolbar.setTitle(activityTitle);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        VehicleDataAdapter adapter;
        // The first item's type decides which companion lists the adapter receives. Types 4 and 5
        // get powers, capacities and engine codes; types 1 and 2 get models and build data. Any
        // other type leaves every companion list empty, so all rows show their own value.
        if ((vehicleData.size() > 0 && vehicleData.get(0).getType() == 4) || (vehicleData.size() > 0 && vehicleData.get(0).getType() == 5)) {
            adapter = new VehicleDataAdapter(this, vehicleData, powers, capacities, engineCodes);
        } else if ((vehicleData.size() > 0 && vehicleData.get(0).getType() == 1) || (vehicleData.size() > 0 && vehicleData.get(0).getType() == 2)) {
            adapter = new VehicleDataAdapter(this, vehicleData, models, buildFrom, buildTo, internalModels);
        } else {
            adapter = new VehicleDataAdapter(this, vehicleData);
        }
        recyclerView.setAdapter(adapter);
        // The formatter is used only while rows bind. Row binding reads this field through the
        // adapter.
        vIDataFormatter = new VehicleIdentDataFormatter(this);
    }

    /**
     * Assumes the item layout's root is a LinearLayout with the label at child 0 and the separator
     * view at child 1. Any other root throws a ClassCastException on the cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView textView;
        public View parentLine;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) ((LinearLayout) v).getChildAt(0);
            parentLine = ((LinearLayout) v).getChildAt(1);
        }
    }

    /**
     * The dialog's outcome arrives as an Observable. Completion starts the manual brand screen
     * with the VIN and finishes this one, so no result goes back to the caller. onError and onNext
     * only log. The subscription is stored so onDestroy can cancel it.
     */
    public void showOptionMissingDialog() {
        subscription = AlertDialog.getInstance(
                getString(R.string.semi_auto_ident_option_missing_title),
                getString(R.string.semi_auto_ident_option_missing_message),
                getString(R.string.semi_auto_ident_option_missing_reset),
                getString(R.string.semi_auto_ident_option_missing_cancel))
                .showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        Intent intent = new Intent(SelectMissingVehicleIdentOptionActivity.this, VehicleIdentManualBrandActivity.class);
                        intent.putExtra("key_vehicle_vin", vin);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("onError");
                    }

                    @Override
                    public void onNext(Void v) {
                        Timber.d("onNext");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Only delegates. No result is set, so the caller receives the platform's cancelled
        // result.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the dialog's completion from starting a new screen after this
        // activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, because binding and clicks read fromManual, isBMW,
     * parentLineBias and vIDataFormatter and call setResult and finish on the activity.
     */
    class VehicleDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Each list starts empty, so a constructor that does not set it still leaves a list whose
         * length checks fail safely. Constructors may also store null lists taken from the extras.
         */
        ArrayList<VehicleData> vehicleDataList = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataPowers = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataCapacities = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataModels = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataBuildFrom = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataBuildTo = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataInternalModels = new ArrayList<>();
        ArrayList<VehicleData> vehicleDataEngineCodes = new ArrayList<>();
        private Context context;
        private View.OnClickListener itemClickListener;

        /**
         * List-only variant: every row shows its own value.
         */
        public VehicleDataAdapter(Context context, ArrayList<VehicleData> vehicleDataList) {
            this.context = context;
            this.vehicleDataList = vehicleDataList;
        }

        /**
         * Power variant, used for types 4 and 5. Capacities are kept but only appear in type 4
         * labels and results.
         */
        public VehicleDataAdapter(Context context, ArrayList<VehicleData> vehicleDataList, ArrayList<VehicleData> vehicleDataPowers, ArrayList<VehicleData> vehicleDataCapacities, ArrayList<VehicleData> vehicleDataEngineCodes) {
            this.context = context;
            this.vehicleDataList = vehicleDataList;
            this.vehicleDataPowers = vehicleDataPowers;
            this.vehicleDataCapacities = vehicleDataCapacities;
            this.vehicleDataEngineCodes = vehicleDataEngineCodes;
        }

        /**
         * Model variant for types 1 and 2, with the four build-data lists index-aligned to the
         * main list.
         */
        public VehicleDataAdapter(Context context, ArrayList<VehicleData> vehicleDataList, ArrayList<VehicleData> vehicleDataModels, ArrayList<VehicleData> vehicleDataBuildFrom, ArrayList<VehicleData> vehicleDataBuildTo, ArrayList<VehicleData> vehicleDataInternalModels) {
            this.context = context;
            this.vehicleDataList = vehicleDataList;
            this.vehicleDataModels = vehicleDataModels;
            this.vehicleDataBuildFrom = vehicleDataBuildFrom;
            this.vehicleDataBuildTo = vehicleDataBuildTo;
            this.vehicleDataInternalModels = vehicleDataInternalModels;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toggle_text_select, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The separator shows only on a brand row (type 0) at index
            // popularVehicleBrands.length - 1 - parentLineBias. For example, a length of 10 with
            // bias 2 gives index 7. The else branch is needed because recycled holders may still
            // show the line from an earlier row.
            if (vehicleDataList.get(position).getType() == 0 && position == VehicleIdentDataFormatter.popularVehicleBrands.length - 1 - parentLineBias)
                holder.parentLine.setVisibility(View.VISIBLE);
            else
                holder.parentLine.setVisibility(View.GONE);
            // Manual flow: type 5 rows get "power; engine" labels and type 2 rows get series
            // labels.
            if (fromManual) {
                if (doesArrayMeetRequirements(vehicleDataList, position) && vehicleDataList.get(position).getType() == 5) {
                    // The combined "power; engine" label needs an entry at this index in every
                    // companion list. Otherwise the item's own value is shown.
                    if (doesArrayMeetRequirements(vehicleDataPowers, position) && doesArrayMeetRequirements(vehicleDataEngineCodes, position))
                        holder.textView.setText(String.format("%s; %s", vIDataFormatter.formatPowerCriteria(vehicleDataPowers.get(position).getValue()), vIDataFormatter.formatEngineCriteria(vehicleDataEngineCodes.get(position).getValue())));
                    else
                        holder.textView.setText(vehicleDataList.get(position).getValue());
                } else if (doesArrayMeetRequirements(vehicleDataList, position) && vehicleDataList.get(position).getType() == 2) {
                    // Label shape is "series (from - to) [internal model]". It needs matching
                    // entries in all four build lists.
                    if (doesArrayMeetRequirements(vehicleDataModels, position) && doesArrayMeetRequirements(vehicleDataBuildFrom, position) && doesArrayMeetRequirements(vehicleDataBuildTo, position) && doesArrayMeetRequirements(vehicleDataInternalModels, position))
                        holder.textView.setText(String.format("%s (%s - %s) [%s]",
                                vIDataFormatter.formatSeriesCriteria(vehicleDataModels.get(position).getValue(), isBMW, getString(R.string.bmw_series_suffix)),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataBuildFrom.get(position).getValue(), true, false, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataBuildTo.get(position).getValue(), true, true, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataInternalModels.get(position).getValue(), false, false, false)
                        ));
                    else
                        holder.textView.setText(vehicleDataList.get(position).getValue());
                } else {
                    // Any other type, such as brand rows, shows the item's own value.
                    holder.textView.setText(vehicleDataList.get(position).getValue());
                }
            } else {
                // Default flow: type 4 rows use the "power; capacity; engine" label, which needs
                // entries in three companion lists.
                if (doesArrayMeetRequirements(vehicleDataList, position) && vehicleDataList.get(position).getType() == 4) {
                    // The position < size - 1 test keeps the appended missing row, which shares
                    // the type, on its own text even when the companion lists reach its index.
                    if ((position < vehicleDataList.size() - 1) && doesArrayMeetRequirements(vehicleDataPowers, position) && doesArrayMeetRequirements(vehicleDataCapacities, position) && doesArrayMeetRequirements(vehicleDataEngineCodes, position))
                        holder.textView.setText(String.format("%s; %s; %s", vIDataFormatter.formatPowerCriteria(vehicleDataPowers.get(position).getValue()), vehicleDataCapacities.get(position).getValue(), vIDataFormatter.formatEngineCriteria(vehicleDataEngineCodes.get(position).getValue())));
                    else
                        holder.textView.setText(vehicleDataList.get(position).getValue());
                } else if (doesArrayMeetRequirements(vehicleDataList, position) && vehicleDataList.get(position).getType() == 1) {
                    // The same last-row test applies to type 1 series labels, which use the same
                    // format as the manual type 2 branch.
                    if ((position < vehicleDataList.size() - 1) && doesArrayMeetRequirements(vehicleDataModels, position) && doesArrayMeetRequirements(vehicleDataBuildFrom, position) && doesArrayMeetRequirements(vehicleDataBuildTo, position) && doesArrayMeetRequirements(vehicleDataInternalModels, position))
                        holder.textView.setText(String.format("%s (%s - %s) [%s]",
                                vIDataFormatter.formatSeriesCriteria(vehicleDataModels.get(position).getValue(), isBMW, getString(R.string.bmw_series_suffix)),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataBuildFrom.get(position).getValue(), true, false, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataBuildTo.get(position).getValue(), true, true, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleDataInternalModels.get(position).getValue(), false, false, false)
                        ));
                    else
                        holder.textView.setText(vehicleDataList.get(position).getValue());
                } else {
                    // Brand rows and any other types fall through to their own value.
                    holder.textView.setText(vehicleDataList.get(position).getValue());
                }
            }

            // A new listener is attached on every bind, so a recycled holder always reports the
            // position it was last bound to.
            initializeItemClickListener(holder, position);
        }

        /**
         * position is captured when the row binds. The itemClickListener field keeps only the most
         * recently created listener, while each view keeps its own.
         */
        private void initializeItemClickListener(ViewHolder holder, final int position) {
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the default flow the last row is always the appended missing row. It
                    // opens the dialog and returns no result.
                    if (!fromManual && position == vehicleDataList.size() - 1) {
                        showOptionMissingDialog();
                    } else {
                        // The result carries the chosen item and its companion entries at the same
                        // index. An empty VehicleData is substituted when a list is null or too
                        // short. Both index extras carry the same position.
                        Intent intent = new Intent();
                        if (fromManual) {
                            // Manual type 5 sends power and engine entries but no capacity.
                            if ((vehicleDataList).get(position).getType() == 5) {
                                intent.putExtra("vehicle_data_item", doesArrayMeetRequirements(vehicleDataList, position) ? vehicleDataList.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_pow", doesArrayMeetRequirements(vehicleDataPowers, position) ? vehicleDataPowers.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_eng", doesArrayMeetRequirements(vehicleDataEngineCodes, position) ? vehicleDataEngineCodes.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_index", position);
                                intent.putExtra("vehicle_data_inner_index", position);
                            } else if ((vehicleDataList).get(position).getType() == 2) {
                                intent.putExtra("vehicle_data_item", doesArrayMeetRequirements(vehicleDataList, position) ? vehicleDataList.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_mod", doesArrayMeetRequirements(vehicleDataModels, position) ? vehicleDataModels.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_bdf", doesArrayMeetRequirements(vehicleDataBuildFrom, position) ? vehicleDataBuildFrom.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_bdt", doesArrayMeetRequirements(vehicleDataBuildTo, position) ? vehicleDataBuildTo.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_im", doesArrayMeetRequirements(vehicleDataInternalModels, position) ? vehicleDataInternalModels.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_index", position);
                                intent.putExtra("vehicle_data_inner_index", position);
                            } else {
                                // Other types return only the item itself, with no index extras.
                                intent.putExtra("vehicle_data_item", vehicleDataList.get(position));
                            }
                        } else {
                            // Default type 4 additionally sends the capacity entry.
                            if (((vehicleDataList).get(position)).getType() == 4) {
                                intent.putExtra("vehicle_data_item", doesArrayMeetRequirements(vehicleDataList, position) ? vehicleDataList.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_pow", doesArrayMeetRequirements(vehicleDataPowers, position) ? vehicleDataPowers.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_cap", doesArrayMeetRequirements(vehicleDataCapacities, position) ? vehicleDataCapacities.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_eng", doesArrayMeetRequirements(vehicleDataEngineCodes, position) ? vehicleDataEngineCodes.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_index", position);
                                intent.putExtra("vehicle_data_inner_index", position);
                            } else if ((vehicleDataList).get(position).getType() == 1) {
                                intent.putExtra("vehicle_data_item", doesArrayMeetRequirements(vehicleDataList, position) ? vehicleDataList.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_mod", doesArrayMeetRequirements(vehicleDataModels, position) ? vehicleDataModels.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_bdf", doesArrayMeetRequirements(vehicleDataBuildFrom, position) ? vehicleDataBuildFrom.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_bdt", doesArrayMeetRequirements(vehicleDataBuildTo, position) ? vehicleDataBuildTo.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_item_im", doesArrayMeetRequirements(vehicleDataInternalModels, position) ? vehicleDataInternalModels.get(position) : new VehicleData());
                                intent.putExtra("vehicle_data_index", position);
                                intent.putExtra("vehicle_data_inner_index", position);
                            } else {
                                intent.putExtra("vehicle_data_item", vehicleDataList.get(position));
                            }
                        }

                        // RESULT_OK plus finish returns control to the caller, which reads the
                        // keys set above.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            };
            holder.textView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            // In the default flow the count includes the appended missing row.
            return vehicleDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only one row kind exists, so the layout id doubles as the single view type.
            return R.layout.item_toggle_text_select;
        }
    }

    /**
     * True only when the list exists and has an entry at position. For example, a list of size 3
     * gives true for position 2 and false for position 3. Short or absent companion lists
     * therefore fall back to defaults instead of throwing IndexOutOfBoundsException.
     */
    final boolean doesArrayMeetRequirements(ArrayList<VehicleData> list, int position) {
        return list != null && list.size() > position;

    }

}
