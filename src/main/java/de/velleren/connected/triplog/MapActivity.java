/*
 * Shows a heatmap in an activity configured by intent extras: an optional toolbar title, a trip
 * UUID and a test flag. onCreate reads these, decodes two dot bitmaps and passes them to a CDMap
 * read into the container. The activity is also the IMap callback, supplying the injected
 * MapDataProvider and itself as the Activity. Tapping the cancel image leaves through back
 * navigation.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.map.CDMap;
import de.velleren.common.library.map.IMap;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import javax.inject.Inject;

/**
 * Activity to show the map in triplog.
 */
public class MapActivity extends BaseActivity implements IMap {

    /**
     * Set by MapActivity_MembersInjector and null until that injection runs.
     */
    @Inject
    MapDataProvider mapDataProvider;

    String tripUUID = null;
    @InjectView(R.id.imageCancel)
    ImageView imageCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        tripUUID = getIntent().getStringExtra("KEY_TRIP_UUID");

        // A missing title hides the toolbar; any title, even an empty one, shows it.
        String newToolbarTitle = getIntent().getStringExtra("toolbarTitle");
        if(newToolbarTitle == null){
            toolbar.setVisibility(View.GONE);
        }else{
            toolbar.setVisibility(View.VISIBLE);
            setTitle(newToolbarTitle);
        }


        Bitmap heatmapDot = BitmapFactory.decodeResource(getResources(), R.drawable.heatmap_dot);
        Bitmap positionDot = BitmapFactory.decodeResource(getResources(), R.drawable.position_dot);

        // The test flag wins and draws a heatmap with an empty string argument whatever the trip
        // UUID is. Without it, no map is read when no UUID was passed.
        if (getIntent().getBooleanExtra("test", false)) {
            CDMap cdMap = CDMap.readCDMap(getSupportFragmentManager(), R.id.container, this);
            cdMap.heatMap(heatmapDot, positionDot, "");
        } else {

            if (tripUUID != null) {
                CDMap cdMap = CDMap.readCDMap(getSupportFragmentManager(), R.id.container, this);
                cdMap.heatMapForTrip(tripUUID, false, heatmapDot, positionDot);
            }
        }
    }

    @Override
    protected int getLabel() {
        return 0;
    }

    @Override
    public MapDataProvider getMapDataProvider() {
        return mapDataProvider;
    }

    @Override
    public void fullMap(View view) {
        //nothing
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @OnClick(R.id.imageCancel)
    public void imageCancelClick() {
        onBackPressed();
    }
}
