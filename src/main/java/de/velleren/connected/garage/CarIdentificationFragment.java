/*
 * Shows one step of the add-car flow as a vertical list, choosing an overview adapter or a
 * selectable-list adapter from the step id stored in the arguments. onAttach takes the host
 * activity as the StateChange source. onCreateView binds views, builds the list and subscribes
 * this fragment to listener.getCarItemList(stateId), and onNext pushes each emitted array into the
 * chosen adapter. onDestroyView unbinds and unsubscribes, so the subscription lasts only as long
 * as the view. listener must be set in onAttach before onCreateView subscribes.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.AlertDialog;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class CarIdentificationFragment extends Fragment implements Observer<CarItem[]>
{
    private static final String STATE_ID = "id";

    private StateChange listener;

    private int stateId;
    private CarParamsAdapter adapter;
    private CarParamsOverviewAdapter overviewAdapter;

    RecyclerView recyclerView;

    TextView textMissingCar;

    private Subscription subscription;

    /**
     * Stores the step id, a CarIdentificationState ordinal, in the arguments so it survives
     * recreation; onCreateView reads it back.
     */
    public static CarIdentificationFragment create(int id)
    {
        CarIdentificationFragment fragment = new CarIdentificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the same argument layout as create; the overview layout is picked later only by whether
     * the id equals OVERVIEW's ordinal.
     */
    public static CarIdentificationFragment createOverview(int id)
    {
        CarIdentificationFragment fragment = new CarIdentificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.add_car_fragment_layout, container, false);
        // Binding must come first, because recyclerView and textMissingCar are used right below
        // and in showDividerInRecyclerView.
        ButterKnife.inject(this, v);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        stateId = getArguments().getInt(STATE_ID);
        // For example, id 6 (OVERVIEW's ordinal) takes this branch; ids 0 to 5 get the clickable
        // list with a divider always added.
        if (CarIdentificationState.isOverviewState(stateId))
        {
            showDividerInRecyclerView(v);
            overviewAdapter = new CarParamsOverviewAdapter();
            recyclerView.setAdapter(overviewAdapter);
        }
        else
        {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
            recyclerView.addItemDecoration(itemDecoration);

            adapter = new CarParamsAdapter(listener);
            recyclerView.setAdapter(adapter);
        }

        // The subscription is kept so onDestroyView can cancel it; results arrive in onNext on
        // this same fragment.
        subscription = listener.getCarItemList(stateId).subscribe(this);

        return v;
    }

    private void showDividerInRecyclerView(View v)
    {
        // This is the only place the missing-car label is made visible; otherwise it keeps the
        // visibility set in the layout.
        if (UIModificationsGarage.isDividerAddCarShow())
        {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
            recyclerView.addItemDecoration(itemDecoration);

            v.setBackgroundColor(getResources().getColor(R.color.boulder));

            textMissingCar.setVisibility(View.VISIBLE);
        }
        else
        {
            v.setBackgroundColor(getResources().getColor(R.color.catskill_white));
        }
    }

    public void showMissingCarDialog(View btn)
    {
        AlertDialog.getInstance(getString(R.string.garage_missing_auto_dialog_title),
                getString(R.string.garage_missing_auto_dialog_content), getString(R.string.garage_missing_auto_dialog_possitive_button),
                getString(R.string.dialog_close)).showDialog(getActivity().getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorObserver("showMissingCarDialog error"));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // If the activity does not implement StateChange, the ClassCastException is only
            // logged and listener stays null, so the later subscribe in onCreateView would throw.
            listener = (StateChange) getActivity();
        }
        catch (Exception e)
        {
            Timber.i(e, "Fragment must implement State Change interface.");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Unsubscribing stops onNext from reaching adapters whose views are gone; the next
        // onCreateView creates a new subscription.
        subscription.unsubscribe();
        subscription = null;
    }

    @Override
    public void onCompleted()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        Timber.i(e, "error while data was pulled");
    }

    @Override
    public void onNext(CarItem[] carParamBrand)
    {
        // Uses the same stateId test as onCreateView, so it reaches the adapter that was created
        // there; the other adapter field is null. Items are appended, not replaced.
        if (CarIdentificationState.isOverviewState(stateId))
        {
            overviewAdapter.addAll(carParamBrand);
            overviewAdapter.notifyDataSetChanged();
        }
        else
        {
            adapter.addAll(carParamBrand);
            adapter.notifyDataSetChanged();
        }
    }
}
