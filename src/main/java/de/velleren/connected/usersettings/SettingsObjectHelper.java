/*
 * Builds the flat list of privacy toggles and section headers that the privacy adapter shows, and
 * reacts to taps on their toggle buttons. buildSettings must run first, its list must be handed to
 * a PrivacyByDesignAdapter, and setAdapter must be called before any tap reaches onClick. A tap
 * flips the tapped item's expanded flag. Through the item's click event, that writes the new value
 * into the GPS flag or into the triplog or lifeview configuration. onClick then asks the adapter
 * to show or hide child rows and saves the account locally. The changed flag set there lets
 * updateRemoteUserProfile send the account to the server later.
 */
package de.velleren.connected.usersettings;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.LifeviewConfiguration;
import de.velleren.common.library.model.account.TriplogConfiguration;
import de.velleren.connected.R;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignAdapter;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignItemClick;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class SettingsObjectHelper implements View.OnClickListener {
    /**
     * Copy of the account's GPS storage flag. The GPS item's click event changes it, and
     * prepareAccountForSync writes it back into the account.
     */
    boolean isGpsAllowed;
    /**
     * This and the lifeview configuration are edited in place by the item click events, and both
     * are put into the account on every save.
     */
    TriplogConfiguration triplogConfig;
    LifeviewConfiguration lifeviewConfig;
    private AccountDataProvider accountDataProvider;
    /**
     * Full list of items in build order, including rows the adapter currently hides. The indexes
     * in attachNondirectChildren refer to positions in this list.
     */
    private List<PrivacyByDesignItemModel> settingsObjects;
    private PrivacyByDesignAdapter adapter;
    private Resources resources;
    /**
     * Set by the first toggle tap; until then updateRemoteUserProfile sends nothing.
     */
    private boolean isChanged;

    public SettingsObjectHelper(final AccountDataProvider accountDataProvider,
                                final TriplogConfiguration tripConfig,
                                final LifeviewConfiguration lifeviewConfig,
                                final Resources resources) {
        // Needs a current user to be available already. The same flag seeds the GPS item's initial
        // state in buildSettings.
        isGpsAllowed = accountDataProvider.getCurrentUserQuick().isGpsStorageAllowed();

        triplogConfig = tripConfig;
        this.lifeviewConfig = lifeviewConfig;

        this.accountDataProvider = accountDataProvider;
        this.resources = resources;
        settingsObjects = new ArrayList<>();

        isChanged = false;
    }

    public void setAdapter(final PrivacyByDesignAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Items are appended in display order to the list made in the constructor. That list must
     * still be empty here for the indirect-child indexes 3 and 7 to land on the start/end and live
     * screen items. The fourth constructor argument is the indentation: -1 marks a header row, 0 a
     * top-level toggle, and 1 or 2 a nested one. Each click event receives the new on/off state.
     */
    public List<PrivacyByDesignItemModel> buildSettings() {

        // Resulting positions: GPS 0, triplog header 1, save trip 2, start/end 3, route 4, max
        // speed 5, live header 6, live screen 7.
        final PrivacyByDesignItemModel GPS_AVAILABLE = new PrivacyByDesignItemModel(this.resources.getString(R.string.privacy_by_design_gps_available_title),
                this.resources.getString(R.string.privacy_by_design_gps_available_description), this.accountDataProvider.getCurrentUserQuick().isGpsStorageAllowed(), 0);
        GPS_AVAILABLE.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.isGpsAllowed = clicked;
                // Changing what the trip log may record calls EngineManager's forceToEngineStop;
                // the max speed and live screen toggles below do not.
                EngineManager.getInstance().forceToEngineStop();
            }
        });
        this.settingsObjects.add(GPS_AVAILABLE);

        final PrivacyByDesignItemModel TRIPLOG_HEADER = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_triplog_header),
                "", true, -1);
        settingsObjects.add(TRIPLOG_HEADER);
        final PrivacyByDesignItemModel ALLOW_SAVING_TRIP_DATA = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_save_triplog_title),
                resources.getString(R.string.privacy_by_design_save_triplog_description), triplogConfig.isAllowed(), 0);
        ALLOW_SAVING_TRIP_DATA.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.triplogConfig.setAllowed(clicked);
                EngineManager.getInstance().forceToEngineStop();
            }
        });
        settingsObjects.add(ALLOW_SAVING_TRIP_DATA);

        final PrivacyByDesignItemModel ALLOW_SAVING_ORIG_DEST_LOCATIONS = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_start_end_locations_title),
                resources.getString(R.string.privacy_by_design_start_end_locations_description), triplogConfig.isStartEndAllowed(), 1);
        ALLOW_SAVING_ORIG_DEST_LOCATIONS.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.triplogConfig.setStartEndAllowed(clicked);
                EngineManager.getInstance().forceToEngineStop();
            }
        });
        // Links start/end locations to GPS. The adapter draws this toggle as on only while GPS is
        // on too, and leaves its route child hidden at start while GPS is off.
        ALLOW_SAVING_ORIG_DEST_LOCATIONS.setDependsOn(GPS_AVAILABLE);
        settingsObjects.add(ALLOW_SAVING_ORIG_DEST_LOCATIONS);

        final PrivacyByDesignItemModel ALLOW_SAVIMG_ALL_LOCATIONS = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_route_locations_title),
                resources.getString(R.string.privacy_by_design_route_locations_description), triplogConfig.isRouteAllowed(), 2);
        ALLOW_SAVIMG_ALL_LOCATIONS.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.triplogConfig.setRouteAllowed(clicked);
                EngineManager.getInstance().forceToEngineStop();
            }
        });
        settingsObjects.add(ALLOW_SAVIMG_ALL_LOCATIONS);

        final PrivacyByDesignItemModel ALLOW_SAVING_MAX_SPEED = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_max_speed_title),
                resources.getString(R.string.privacy_by_design_max_speed_description), triplogConfig.isMaxSpeedAllowed(), 1);
        ALLOW_SAVING_MAX_SPEED.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.triplogConfig.setMaxSpeedAllowed(clicked);
            }
        });
        settingsObjects.add(ALLOW_SAVING_MAX_SPEED);


        final PrivacyByDesignItemModel LIVE_SCREEN_HEADER = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_live_screen_header),
                "", true, -1);
        settingsObjects.add(LIVE_SCREEN_HEADER);

        final PrivacyByDesignItemModel ALLOW_LIVE_SCREEN = new PrivacyByDesignItemModel(resources.getString(R.string.privacy_by_design_live_screen_title),
                resources.getString(R.string.privacy_by_design_live_screen_description), lifeviewConfig.isAllowed(), 0);
        ALLOW_LIVE_SCREEN.setClickEvent(new PrivacyByDesignItemClick() {
            @Override
            public void onClick(final boolean clicked) {
                SettingsObjectHelper.this.lifeviewConfig.setAllowed(clicked);
            }
        });

        settingsObjects.add(ALLOW_LIVE_SCREEN);

        // GPS gets no direct children; its taps act on the indexed items instead, as handled in
        // onClick.
        attachNondirectChildren(GPS_AVAILABLE);

        return settingsObjects;
    }

    /**
     * Keys are positions in settingsObjects. Each value says whether that item's toggle image
     * should follow the GPS state.
     */
    private void attachNondirectChildren(final PrivacyByDesignItemModel parent) {
        final HashMap<Integer, Boolean> TRIP_OPEN_DEST_LOCS_CHILDREN = new HashMap<>();
        TRIP_OPEN_DEST_LOCS_CHILDREN.put(3, true); // update the toggle button of the start/end locations item
        TRIP_OPEN_DEST_LOCS_CHILDREN.put(7, false); // leave the toggle button of the live screen item alone
        parent.setIndirectChildren(TRIP_OPEN_DEST_LOCS_CHILDREN);
    }


    /**
     * Expects the adapter's toggle ImageButton, whose tag the adapter sets to the bound item
     * model. setExpanded runs the item's click event first, so the configuration already holds the
     * new value when the account is saved at the end.
     */
    @Override
    public void onClick(final View view) {
        final ImageButton imageButton = (ImageButton) view;

        final PrivacyByDesignItemModel callerItem = (PrivacyByDesignItemModel) imageButton.getTag();
        callerItem.setExpanded(!callerItem.isExpanded());

        // The animator slides inserted or removed rows relative to this position.
        final int callerIndex = this.adapter.getDataset().indexOf(callerItem);
        this.adapter.getAnimator().setActiveCallerIndex(callerIndex);

        imageButton.bringToFront();

        // Items with indirect children, here only GPS, do not expand their own children. Instead,
        // each listed item that is switched on gets its children added when the caller turns on
        // and removed when it turns off. Example: turning GPS off while start/end is on removes
        // the route row and switches route off. Because its map value is true, start/end's toggle
        // is also drawn as off.
        if (callerItem.getIndirectChildren() != null) {
            for (final Map.Entry<Integer, Boolean> entry : callerItem.getIndirectChildren().entrySet()) {
                final Integer key = entry.getKey();
                final Boolean showButton = entry.getValue();

                // key indexes the full list, not the adapter's visible list, and is also given to
                // the animator as the caller position.
                final PrivacyByDesignItemModel nondirectChildModel = this.settingsObjects.get(key);
                if (this.settingsObjects.get(key).isExpanded()) {
                    this.adapter.getAnimator().setActiveCallerIndex(key);
                    if (callerItem.isExpanded()) {
                        this.adapter.addChildren(nondirectChildModel);
                    } else {
                        this.adapter.removeChildren(nondirectChildModel);
                    }
                }
                // getToggleButton stays null until the adapter has bound that item to a row.
                if (showButton && nondirectChildModel.getToggleButton() != null && nondirectChildModel.isExpanded()) {
                    handleButtonState(callerItem.isExpanded(), nondirectChildModel.getToggleButton());
                }
            }
        } else {
            // For plain items, showing children switches each of them on and hiding them switches
            // each off, through their click events.
            if (callerItem.isExpanded()) {
                this.adapter.addChildren(callerItem);
            } else {
                this.adapter.removeChildren(callerItem);
            }
        }

        // Persists locally on every tap; the server update waits for updateRemoteUserProfile.
        updateLocalUserProfile();
        handleButtonState(callerItem.isExpanded(), imageButton);
        this.isChanged = true;
    }

    /**
     * {@link AccountBase} object with preferences set in PBD screen
     *
     * @return account object with new values for preference booleans
     */
    private AccountBase prepareAccountForSync() {
        // Sets the current GPS flag and both configuration objects on the account returned by
        // getCurrentUserQuick and hands that same object back.
        final AccountBase account = accountDataProvider.getCurrentUserQuick();
        account.setGpsStorageAllowed(isGpsAllowed);
        account.setTriplogConfiguration(triplogConfig);
        account.setLifeviewConfiguration(lifeviewConfig);

        return account;
    }


    /**
     * Updates the local user profile.
     */
    private void updateLocalUserProfile() {
        final AccountBase account = prepareAccountForSync();
        accountDataProvider.persistUserAccount(account);
    }

    /**
     * Updates the remote user profile.
     */
    public void updateRemoteUserProfile() {
        // Sends nothing unless a toggle was tapped since construction. The call's result and any
        // error are dropped by the empty observer.
        if (accountDataProvider != null && this.isChanged) {
            final AccountBase account = prepareAccountForSync();
            if (account != null) {
                accountDataProvider.callChangeUserData(account)
                        .subscribe(new Observer<AccountBase>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(final Throwable e) {

                            }

                            @Override
                            public void onNext(final AccountBase accountResult) {

                            }
                        });
            }
        }
    }

    /**
     * Chooses the image from the state alone, using the same on and off drawables the adapter uses
     * when binding.
     */
    private void handleButtonState(final boolean isExpanded, final ImageButton imageButton) {
        if (isExpanded) {
            imageButton.setImageResource(R.drawable.toggle_on);
        } else {
            imageButton.setImageResource(R.drawable.toggle_off);
        }
    }

}
