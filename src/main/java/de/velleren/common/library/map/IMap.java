/*
 * Callbacks the host gives CDMap: the map data source, a tap handler for a fuller map, and the
 * activity.
 */
package de.velleren.common.library.map;

import android.app.Activity;
import android.view.View;

import de.velleren.common.library.MapDataProvider;

public interface IMap {
    public MapDataProvider getMapDataProvider();

    void fullMap(View view);

    Activity getActivity();
}
