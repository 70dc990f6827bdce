/*
 * Shows one trip in the trip log list and handles the controls that a swipe reveals behind it.
 * bindItem fills the texts, the progress circle and the connector lines from the TriplogTileTrip
 * and its neighbours in the adapter, and it fetches missing addresses through MapDataProvider.
 * Address results are checked against the item view's tag, so a reused holder ignores replies for
 * a trip it no longer shows. setSwipingDirection switches between the collapsed and expanded
 * states, showing either the occasion radio buttons or the options layout. Changing the occasion
 * or confirming a delete writes through TripDataProvider and then collapses the tile, and a plain
 * click opens the trip's detail screen.
 */
package de.velleren.connected.triplog.overview.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.model.triplog.TriplogTile;
import de.velleren.common.library.model.triplog.TriplogTileDay;
import de.velleren.common.library.model.triplog.TriplogTileMonth;
import de.velleren.common.library.model.triplog.TriplogTileRefuel;
import de.velleren.common.library.model.triplog.TriplogTileTrip;
import de.velleren.common.library.tools.Utils;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.triplog.overview.TripColor;
import de.velleren.connected.triplog.overview.TriplogOverviewActivity;
import de.velleren.connected.triplog.overview.TriplogOverviewAdapter;
import de.velleren.connected.triplog.ui.TriplogProgressCircle;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.GoogleAccountUtil;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.BooleanDialog;

import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Instances are reused across list rows, so bindItem resets every visibility and the swipe state
 * rather than relying on what the previous binding left behind.
 */
public class TripViewHolder extends BaseTriplogViewHolder {
    /**
     * Holds the tile bound last. It stays null until the first bindItem, and every handler below
     * dereferences it, so none of them may run before binding.
     */
    TriplogTileTrip trip = null;
    /**
     * The constructor fills these view fields through ButterKnife.inject and the generated
     * injector, so they must keep package access.
     */
    FrameLayout additionalLineBottom;
    FrameLayout lineTop;
    FrameLayout lineMiddle;
    FrameLayout lineBottom;
    ImageView dotTop;
    ImageView dotBottom;
    FrameLayout tripContent;
    ImageView topShadow;
    FrameLayout lineColored;

    /**
     * Holds the subscription for the most recent occasion update made in onRadioButton, and each
     * change overwrites it.
     */
    Subscription tripSubscription;

    final TripDataProvider tripDataProvider;
    private final MapDataProvider mapDataProvider;
    private String vehicleId;

    RadioButton businessRadioButton;
    RadioButton privateRadioButton;
    RadioButton workRadioButton;

    TextView startAddressTextView;
    TextView endAddressTextView;
    TextView startTimeTextView;
    TextView endTimeTextView;
    TextView mileageTextView;
    TextView tripTimeTextView;
    TextView agreggatedCostTextView;
    TriplogProgressCircle progressCircle;


    /**
     * Holds the subscription for the delete confirmation dialog that deleteTrip opens.
     */
    Subscription alertSubscription;

    View rootItem;
    View radioGroupRoot;
    FrameLayout occasionLayout;
    FrameLayout optionsLayout;

    /**
     * Holds the swipe state applied last. It starts as null, so the first setSwipingDirection call
     * never takes the same-direction shortcut.
     */
    private SwipeDirection currentDirection = null;
    /**
     * Called when this tile expands, and asked to show the floating button after the occasion
     * changes or the tile closes.
     */
    final TriplogOverviewActivity.ExpandedTile tileExpansionListener;

    /**
     * Set once a confirmed delete has run. hide reads it after the close animation to remove the
     * row, and then clears it.
     */
    boolean deleted;

    /**
     * vehicleId is read only in onClick, where it is passed on to the details screen.
     */
    public TripViewHolder(TriplogOverviewAdapter adapter, View itemView, final TripDataProvider tripDataProvider, MapDataProvider mapDataProvider,
                          TriplogOverviewActivity.ExpandedTile tileExpansionListener, String vehicleId) {
        super(adapter, itemView);
        this.tripDataProvider = tripDataProvider;
        this.mapDataProvider = mapDataProvider;
        this.tileExpansionListener = tileExpansionListener;
        ButterKnife.inject(this, itemView);
        this.vehicleId = vehicleId;
    }

    @Override
    public void bindItem(TriplogTile item) {

        // Any tile type other than TriplogTileTrip makes this cast throw. The trip UUID stored as
        // the tag is what the address setters compare against later.
        trip = (TriplogTileTrip) item;
        itemView.setTag(trip.getTrip().getUserTripUUID());

        // Clears the expanded flag on the tile model so that a rebound row starts out collapsed.
        expand(false);

        // Label priority for the start: a stored location name first, then a stored address, and
        // otherwise a lookup from the GPS point. That lookup can finish after this method has
        // returned.
        if (trip.getTrip().getStartAddress().getLocationName() != null) {
            startAddressTextView.setText(trip.getTrip().getStartAddress().getLocationName());
        } else {
            if (trip.getTrip().getStartAddress().getAddress() != null) {
                setStartAddressTitle(trip.getTrip().getStartAddress().getAddress(), trip.getTrip().getUserTripUUID());
            } else {
                downloadStartAddress(trip.getTrip());
            }
        }
        if (trip.getTrip().getEndAddress().getLocationName() != null) {
            endAddressTextView.setText(trip.getTrip().getEndAddress().getLocationName());
        } else {
            if (trip.getTrip().getEndAddress().getAddress() != null) {
                setEndAddressTitle(trip.getTrip().getEndAddress().getAddress(), trip.getTrip().getUserTripUUID());
            } else {
                downloadEndAddress(trip.getTrip());
            }
        }
        // Times use the shared short time format with the AM/PM marker in lower case, so 9:05 PM
        // is shown as 9:05 pm.
        startTimeTextView.setText(DateTools.SHORT_TIME.format(new Date(trip.getTrip().getStartAddress().getTimestamp().getMiliseconds())).replace("AM", "am").replace("PM", "pm"));
        endTimeTextView.setText(DateTools.SHORT_TIME.format(new Date(trip.getTrip().getEndAddress().getTimestamp().getMiliseconds())).replace("AM", "am").replace("PM", "pm"));
        mileageTextView.setText(StringTools.buildCheckWithUnit(trip.getTrip().getDistanceKm(), Unit.DISTANCE_SHORT));

        tripTimeTextView.setText(Utils.computeElapsedTime(trip.getTrip().getTripTime().getMiliseconds()));

        // The cost is shown only when it is above 0.01. A missing or zero cost therefore clears
        // the label instead of keeping text left from a previous row.
        if (trip.getTrip().getAggregatedCosts() != null && trip.getTrip().getAggregatedCosts().getValue() > 0.01) {
            agreggatedCostTextView.setText(StringTools.buildWithUnit(trip.getTrip().getAggregatedCosts().getValue(), Unit.COST));
        } else {
            agreggatedCostTextView.setText("");
        }

        progressCircle.setProgress(trip.getTrip().getDrivingIndex());


        // Each connector is first reset to its default visibility, because a previous row may have
        // hidden some of them. The checks below then trim the connectors according to the
        // neighbouring rows.
        additionalLineBottom.setVisibility(View.VISIBLE);
        lineTop.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        topShadow.setVisibility(View.GONE);

        // A day header directly above means this trip starts a new day, so a shadow replaces the
        // top line.
        if (adapter.getItem(getPosition() - 1) instanceof TriplogTileDay) {
            lineTop.setVisibility(View.GONE);
            topShadow.setVisibility(View.VISIBLE);
        }

        // The next row is checked only if there is one. A month header below hides the bottom line
        // and makes the extra line INVISIBLE, which keeps its space. A day header below removes
        // both lines.
        if (getPosition() + 1 < adapter.getItemCount()) {
            if (adapter.getItem(getPosition() + 1) instanceof TriplogTileRefuel) {
                additionalLineBottom.setVisibility(View.GONE);
            }
            if (adapter.getItem(getPosition() + 1) instanceof TriplogTileDay) {
                lineBottom.setVisibility(View.GONE);
                additionalLineBottom.setVisibility(View.GONE);
            }

            if (adapter.getItem(getPosition() + 1) instanceof TriplogTileMonth) {
                lineBottom.setVisibility(View.GONE);
                additionalLineBottom.setVisibility(View.INVISIBLE);
            }
        }

        // The last row ends the timeline the same way a row directly above a month header does.
        if (getPosition() + 1 == adapter.getItemCount()) {
            lineBottom.setVisibility(View.GONE);
            additionalLineBottom.setVisibility(View.INVISIBLE);
        }

        setTripColor();

        // For trips shorter than one second, the start, end and duration times are hidden but keep
        // their layout space. The else branch shows them again for a reused holder.
        if (trip.getTrip().getTripTime().getMiliseconds() < 1000) {
            startTimeTextView.setVisibility(View.INVISIBLE);
            endTimeTextView.setVisibility(View.INVISIBLE);
            tripTimeTextView.setVisibility(View.INVISIBLE);
        } else {
            startTimeTextView.setVisibility(View.VISIBLE);
            endTimeTextView.setVisibility(View.VISIBLE);
            tripTimeTextView.setVisibility(View.VISIBLE);
        }
        // Forces the collapsed state, which slides the content back and makes a click on the row
        // open the details.
        setSwipingDirection(SwipeDirection.NOT_EXPANDED);
    }

    /**
     * Applies the text only while the item view still carries the UUID the caller passed. If the
     * holder has since been bound to another trip, the late result is dropped. A null address
     * shows the no-GPS text. Otherwise each line break becomes ", ", so two lines "A" and "B" are
     * shown as "A, B".
     */
    final void setStartAddressTitle(String address, String tag) {
        if (((String) itemView.getTag()).equals(tag)) {
            if (address != null) {
                startAddressTextView.setText(address.replace("\n", ", "));
            } else {
                startAddressTextView.setText(itemView.getContext().getString(R.string.triplog_details_no_gps));
            }
        }
    }

    /**
     * Follows the same rules as setStartAddressTitle, but for the end label.
     */
    final void setEndAddressTitle(String address, String tag) {
        if (((String) itemView.getTag()).equals(tag)) {
            if (address != null) {
                endAddressTextView.setText(address.replace("\n", ", "));
            } else {
                endAddressTextView.setText(itemView.getContext().getString(R.string.triplog_details_no_gps));
            }
        }
    }

    /**
     * Maps the stored occasion number to a colour set. PRIVATE and BUSINESS are matched by their
     * TripType ordinal, and any other value falls back to way-to-work. Besides colouring the lines
     * and dots, it checks the matching radio button, which puts the selection back to the stored
     * occasion.
     */
    void setTripColor() {
        TripColor tripColor;
        if (trip.getTrip().getOccasion() == TripType.PRIVATE.ordinal()) {
            tripColor = TripColor.PRIVATE;
        } else if (trip.getTrip().getOccasion() == TripType.BUSINESS.ordinal()) {
            tripColor = TripColor.BUSINESS;
        } else {
            tripColor = TripColor.WAY_TO_WORK;
        }

        lineMiddle.setBackgroundColor(itemView.getContext().getResources().getColor(tripColor.color));
        lineColored.setBackgroundColor(itemView.getContext().getResources().getColor(tripColor.color));
        dotTop.setImageResource(tripColor.endDrawable);
        dotBottom.setImageResource(tripColor.startDrawable);

        if (trip.getTrip().getOccasion() == TripType.PRIVATE.ordinal()) {
            privateRadioButton.setChecked(true);
        } else if (trip.getTrip().getOccasion() == TripType.BUSINESS.ordinal()) {
            businessRadioButton.setChecked(true);
        } else
            workRadioButton.setChecked(true);

    }

    /**
     * All three click handlers hand over to onRadioButton, which tells the buttons apart by view
     * id.
     */
    void onWorkRadioButtonClick(View workRadioButton) {
        onRadioButton(workRadioButton);
    }

    void onBusinessRadioButtonClick(View businessRadioButton) {
        onRadioButton(businessRadioButton);
    }

    void onPrivateRadioButtonClick(View privateRadioButton) {
        onRadioButton(privateRadioButton);
    }

    void onRadioButton(View view) {
        // On a collapsed tile a click changes nothing stored: setTripColor checks the button for
        // the current occasion again, which undoes the click's visual effect.
        if (!isExpanded()) {
            setTripColor();
            return;
        }


        // Only a button that ends up checked changes the occasion. An unchecked one still leads to
        // the save and the collapse below.
        final boolean checked = ((RadioButton) view).isChecked();

        tileExpansionListener.showFloatingButton();

        switch (view.getId()) {
            case R.id.cb_label_private:
                if (checked) {
                    trip.getTrip().setOccasion(TripType.PRIVATE.ordinal());
                }
                break;
            case R.id.cb_label_business:
                if (checked) {
                    trip.getTrip().setOccasion(TripType.BUSINESS.ordinal());
                }
                break;
            case R.id.cb_label_work:
                if (checked) {
                    trip.getTrip().setOccasion(TripType.WAY_TO_WORK.ordinal());
                }
                break;
        }


        // Saves the changed trip. When the save completes, the adapter reloads its data if it is a
        // TriplogOverviewAdapter. Errors are only logged, so the tile keeps its new colour even if
        // the save failed.
        tripSubscription = tripDataProvider.updateTrip(trip.getTrip()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Long>() {
            @Override
            public void onCompleted() {
                Timber.d("trip Saved");
                if (adapter instanceof TriplogOverviewAdapter)
                    ((TriplogOverviewAdapter) adapter).reloadData();
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "tripDataProvider.saveTrip");
            }

            @Override
            public void onNext(Long aLong) {

            }
        });

        // Recolours at once from the in-memory occasion, without waiting for the save.
        setTripColor();

        // Slides the content back to its resting position and marks the tile collapsed once the
        // animation ends.
        tripContent.animate().translationX(0).setDuration(
                itemView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expand(false);
                setSwipingDirection(SwipeDirection.NOT_EXPANDED);
            }
        });


    }

    /**
     * Passing the current direction again does nothing, and this is also what stops the collapse
     * animation's end callback from starting the same animation again. LEFT and RIGHT only choose
     * which layout shows behind the content. The expanded states also notify the listener and make
     * a click close the tile. NOT_EXPANDED hides both layouts and makes a click open the details.
     */
    public void setSwipingDirection(SwipeDirection direction) {

        if (direction == currentDirection)
            return;

        if (direction == SwipeDirection.LEFT || direction == SwipeDirection.EXPANDED_LEFT) {
            occasionLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        } else if (direction == SwipeDirection.RIGHT || direction == SwipeDirection.EXPANDED_RIGHT) {
            occasionLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
        }

        if (direction == SwipeDirection.EXPANDED_LEFT || direction == SwipeDirection.EXPANDED_RIGHT) {
            tileExpansionListener.onTileExpanded(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        } else if (direction == SwipeDirection.NOT_EXPANDED) {
            tripContent.animate().translationX(0).setDuration(
                    itemView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expand(false);
                    setSwipingDirection(SwipeDirection.NOT_EXPANDED);
                }
            });
            occasionLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripViewHolder.this.onClick(null);
                }
            });
        }
        currentDirection = direction;
    }

    /**
     * Only the two expanded states count as expanded, not LEFT or RIGHT.
     */
    public boolean isExpanded() {
        return currentDirection == SwipeDirection.EXPANDED_LEFT || currentDirection == SwipeDirection.EXPANDED_RIGHT;
    }

    /**
     * The flag is stored on the tile model, not on the view, so it stays with the tile when a
     * holder is rebound.
     */
    public void expand(boolean isExpanded) {
        trip.setExpanded(isExpanded);
    }

    /**
     * The item view's context must be an Activity, because it is cast both for the transition and
     * to start the screen. The view argument is not read, and the row click passes null. The
     * details screen gets the trip UUID and vehicle id and is started with request code 0. If the
     * device has no Google account, a dialog is shown instead.
     */
    public void onClick(View view) {

        ActivityOptionsCompat opts = TransitionAnimation.getLeftToRightSlide((Activity) itemView.getContext());

        if (GoogleAccountUtil.deviceHasGoogleAccount(itemView.getContext())) {
            Intent intent = new Intent(itemView.getContext(), TripDetailsActivity.class);

            intent.putExtra("key_trip_uuid", trip.getTrip().getUserTripUUID());
            intent.putExtra("key_car_id", vehicleId);

            ActivityCompat.startActivityForResult((Activity) itemView.getContext(), intent, 0, opts.toBundle());
        } else {
            GoogleAccountUtil.showMissingGoogleAccountDialog(itemView.getContext());
        }
    }

    /**
     * Closes an expanded tile. Removing the row waits until the animation ends, so the row is
     * never removed while it is still sliding. The index passed is one less than the holder's
     * adapter position.
     */
    public void hide() {
        tripContent.animate().translationX(0).setDuration(
                itemView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expand(false);
                setSwipingDirection(SwipeDirection.NOT_EXPANDED);
                if (deleted) {
                    if (adapter instanceof TriplogOverviewAdapter)
                        ((TriplogOverviewAdapter) adapter).removeItem(getAdapterPosition() - 1);
                    deleted = false;
                }
                tileExpansionListener.showFloatingButton();
            }
        });
    }

    /**
     * Acts only on an expanded tile. The dialog's answer is flatMapped: confirming deletes the
     * trip from storage, while cancelling gives an empty stream that completes without onNext, so
     * the tile stays open. Each value from the delete sets deleted and closes the tile, and the
     * close then removes the row.
     */
    void deleteTrip() {


        if (isExpanded())
            alertSubscription = BooleanDialog.getInstance(adapter.getContext(), R.string.triplog_delete_trip_title,
                    R.string.triplog_delete_trip_message, R.string.dialog_delete, R.string.dialog_cancel)
                    .showDialog(adapter.getActivity().getSupportFragmentManager())
                    .flatMap(new Func1<Boolean, Observable<Long>>() {
                        @Override
                        public Observable<Long> call(Boolean remove) {
                            if (remove) {
                                return tripDataProvider.deleteTrip(trip.getTrip());
                            }
                            return Observable.empty();
                        }
                    })
                    .subscribe(new rx.Observer<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.i(e, "trip delete from triplog");
                        }

                        @Override
                        public void onNext(Long response) {
                            deleted = true;
                            hide();
                        }
                    });


    }


    /**
     * If there is no start point, the label gets the no-GPS text at once. Otherwise onNext joins
     * the first two entries of the lookup result with a line break, so it needs at least two
     * entries. The result is stored on the trip and saved every time, even when it is unchanged.
     */
    private void downloadStartAddress(final Trip trip) {
        if (trip.getStartAddress() != null && trip.getStartAddress().getLocation() != null) {
            Gps startLocation = trip.getStartAddress().getLocation();
            mapDataProvider.getAddress(new LatLng(startLocation.getLatitude(), startLocation.getLongitude())).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[]>() {
                // Keeps the last looked-up address for onCompleted and onError. If the lookup
                // fails before any result arrives, the value stays null and the no-GPS text is
                // shown.
                String address = null;

                @Override
                public void onCompleted() {
                    setStartAddressTitle(address, trip.getUserTripUUID());
                }

                @Override
                public void onError(Throwable e) {
                    Timber.i(e, "setStartLocationTitle");
                    setStartAddressTitle(address, trip.getUserTripUUID());
                }

                @Override
                public void onNext(String[] address) {
                    this.address = address[0] + "\n" + address[1];
                    Timber.i("address for start trip: %s", this.address);
                    if (!this.address.equals(trip.getStartAddress().getAddress()))
                        trip.getStartAddress().setAddress(this.address);

                    saveTrip(trip);
                }
            });
        } else {
            setStartAddressTitle(null, trip.getUserTripUUID());
        }

    }

    /**
     * Follows the same flow as downloadStartAddress, except that the trip is saved only when the
     * looked-up address differs from the stored one.
     */
    private void downloadEndAddress(final Trip trip) {
        if (trip.getEndAddress() != null && trip.getEndAddress().getLocation() != null) {
            Gps endLocation = trip.getEndAddress().getLocation();
            mapDataProvider.getAddress(new LatLng(endLocation.getLatitude(), endLocation.getLongitude())).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[]>() {
                String address = null;

                @Override
                public void onCompleted() {
                    setEndAddressTitle(address, trip.getUserTripUUID());
                }

                @Override
                public void onError(Throwable e) {
                    Timber.i(e, "setEndLocationTitle");
                    setEndAddressTitle(address, trip.getUserTripUUID());
                }

                @Override
                public void onNext(String[] address) {
                    this.address = address[0] + "\n" + address[1];
                    Timber.i("address for end trip: %s", this.address);
                    if (!this.address.equals(trip.getEndAddress().getAddress())) {
                        trip.getEndAddress().setAddress(this.address);
                        saveTrip(trip);
                    }
                }
            });
        } else {
            setEndAddressTitle(null, trip.getUserTripUUID());
        }

    }

    /**
     * The update's result is only logged, and the subscription is not kept.
     */
    final void saveTrip(Trip trip) {

        tripDataProvider.updateTrip(trip).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "trip save problem");
            }

            @Override
            public void onNext(Long response) {
                Timber.d("trips updated %s", response);
            }
        });
    }

    /**
     * LEFT and EXPANDED_LEFT show the options layout, RIGHT and EXPANDED_RIGHT show the occasion
     * layout, and NOT_EXPANDED hides both.
     */
    public enum SwipeDirection {
        LEFT,
        RIGHT,
        EXPANDED_LEFT,
        EXPANDED_RIGHT,
        NOT_EXPANDED
    }


}
