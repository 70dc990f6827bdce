/*
 * Header row of the trip log that holds a map of all trips and the trip-type filter controls.
 * Filter choices are pushed to tripTypeSubject as a TripType: null for the all filter, REFUEL for
 * the gas filter, or one of four types from the spinner. The map fragment comes from
 * CDMap.readCDMap. show is only reached when the all filter is selected, GPS is allowed and the
 * car position could be displayed, and every other filter hides the map. The FragmentManager is
 * held weakly, and update does nothing once it is gone.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.map.CDMap;
import de.velleren.common.library.map.IMap;
import de.velleren.common.library.map.IUpdateMap;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.R;
import de.velleren.connected.custom.view.SelfSelectableSpinner;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MapViewHolder extends BaseTriplogViewHolder implements IUpdateMap {

    SelfSelectableSpinner mFilterSpinner;
    TextView filterAllTextView;
    TextView filterGasTextView;
    TextView carLocationTextView;
    ImageView mapButton;
    /**
     * Held weakly so the holder does not keep the fragment manager alive. Each transaction first
     * checks that the manager is still present.
     */
    WeakReference<FragmentManager> manager;
    PublishSubject<TripType> tripTypeSubject;
    /**
     * Cleared by setFilterPos and set by the next selection event, so only later spinner
     * selections publish a filter.
     */
    boolean isBound = false;
    CDMap cdMap = null;
    boolean isGpsAllowed = true;
    boolean shouldShowSpinner = true;

    public MapViewHolder(final TriplogOverviewAdapter adapter, final View itemView, FragmentManager fragmentManager,
                         IMap iMap, PublishSubject<TripType> tripTypeSubject, final TripType currentFilter, boolean isGpsAllowed) {
        super(adapter, itemView);
        this.manager = new WeakReference<>(fragmentManager);

        ButterKnife.inject(this, itemView);

        final ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(
                itemView.getContext(), R.array.triplog_filter_options, R.layout.item_custom_spinner_category_selected);

        filterAdapter.setDropDownViewResource(R.layout.item_custom_spinner_category);
        mFilterSpinner.setAdapter(filterAdapter);
        this.tripTypeSubject = tripTypeSubject;
        cdMap = CDMap.readCDMap(fragmentManager, R.id.map_all_trips_fragment, iMap);
        // setFilterPos runs 50 ms later on the spinner's message queue, after the constructor has
        // returned. isGpsAllowed is therefore already set when it runs.
        mFilterSpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFilterPos(currentFilter);
            }
        }, 50);

        this.isGpsAllowed = isGpsAllowed;
    }

    /**
     * Binding does nothing; all of this row's state is set up in the constructor and changed by
     * the filter handlers.
     */
    @Override
    public void bindItem(final TriplogTile item) {

    }

    /**
     * Leaves only the all filter selected and publishes null as the filter. update then decides
     * whether the map is shown.
     */
    void filterAllClick(View view) {
        filterGasTextView.setSelected(false);
        mFilterSpinner.setSelected(false);
        filterAllTextView.setSelected(true);
        tripTypeSubject.onNext(null);
        update();
    }

    /**
     * Leaves only the gas filter selected, publishes REFUEL and always hides the map.
     */
    void filterGasClick(View view) {
        filterAllTextView.setSelected(false);
        filterGasTextView.setSelected(true);
        mFilterSpinner.setSelected(false);
        tripTypeSubject.onNext(TripType.REFUEL);
        shouldShowSpinner = false;
        hide();
    }

    void filterTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        filterAllTextView.setSelected(false);
        filterGasTextView.setSelected(false);
        // The first selection event comes from setFilterPos and is not a user choice
        if (isBound) {
            // Spinner positions map to types in array order: 0 is all but refuel, 1 business, 2
            // way to work and 3 private. For example, position 2 publishes WAY_TO_WORK. Any other
            // position publishes nothing but still hides the map. This order must match
            // setFilterPos and the triplog_filter_options array.
            if (position == 0) {
                tripTypeSubject.onNext(TripType.ALL_BUT_REFUEL);
            } else if (position == 1) {
                tripTypeSubject.onNext(TripType.BUSINESS);
            } else if (position == 2) {
                tripTypeSubject.onNext(TripType.WAY_TO_WORK);
            } else if (position == 3) {
                tripTypeSubject.onNext(TripType.PRIVATE);
            }

            hide();
        } else {
            isBound = true;
        }
        // The spinner is marked selected in both branches, including the swallowed first event.
        mFilterSpinner.setSelected(true);
    }

    /**
     * Shows a stored filter in the controls. The four spinner types select their position, and any
     * other value, including null and REFUEL, unmarks the spinner and selects the all text view.
     * isBound is cleared first so the selection event this triggers is not published.
     */
    public void setFilterPos(TripType currentFilter) {
        isBound = false;
        mFilterSpinner.setSelected(true);
        if (currentFilter == TripType.ALL_BUT_REFUEL) {
            mFilterSpinner.setSelection(0);
        } else if (currentFilter == TripType.BUSINESS) {
            mFilterSpinner.setSelection(1);
        } else if (currentFilter == TripType.WAY_TO_WORK) {
            mFilterSpinner.setSelection(2);
        } else if (currentFilter == TripType.PRIVATE) {
            mFilterSpinner.setSelection(3);
        } else {
            mFilterSpinner.setSelected(false);
            filterAllTextView.setSelected(true);
        }
    }

    /**
     * Shows the map and its button, and when the manager is alive and GPS is allowed, fetches the
     * car location on an IO thread and delivers it on the main thread. It then commits a
     * transaction showing the map fragment. Only a non-empty location makes the location text
     * visible; an empty result leaves it as the last hide set it.
     */
    final void show() {
        mapButton.setVisibility(View.VISIBLE);
        cdMap.getMapView().setVisibility(View.VISIBLE);
        if (manager != null && manager.get() != null && isGpsAllowed) {
            cdMap.getCarLocation()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubjectObserver<String>("Car location not available!") {
                        @Override
                        public void onNext(String carLocation) {
                            if (!TextUtils.isEmpty(carLocation)) {
                                carLocationTextView.setVisibility(View.VISIBLE);
                                carLocationTextView.setText(carLocation);
                            }
                        }
                    });
        }
        FragmentManager fragmentManager = manager.get();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(cdMap);
            transaction.commit();
        }

        itemView.invalidate();
    }

    /**
     * Undoes show: hides the button, the map view and the location text, and commits a transaction
     * hiding the map fragment while the manager is still alive.
     */
    final void hide() {
        mapButton.setVisibility(View.GONE);
        cdMap.getMapView().setVisibility(View.GONE);
        carLocationTextView.setVisibility(View.GONE);
        FragmentManager fragmentManager = manager.get();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(cdMap);
            transaction.commit();
        }
        itemView.invalidate();
    }

    @Override
    public void update() {

        // Returns without touching any view once the fragment manager has been collected.
        if (manager == null || manager.get() == null) {
            return;
        }

        // Only the all filter with GPS allowed asks CDMap for the last car position. The Boolean
        // result then chooses show or hide, so a position that could not be drawn hides the map.
        if (isGpsAllowed && filterAllTextView.isSelected()) {
            cdMap.showLastCarPosition(R.drawable.location, true)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean carPosDisplayed) {
                            if (!carPosDisplayed) {
                                hide();
                            } else {
                                show();
                            }
                        }
                    });
        } else {
            hide();
        }
    }
}
