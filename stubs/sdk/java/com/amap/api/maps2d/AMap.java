// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), which no registry serves:
// the map of a MapView. It keeps the camera, markers, lines, areas and overlays it is given,
// and reports taps (from MapView) to its listeners: on a marker to OnMarkerClickListener (which,
// answering false, opens the marker's info window), elsewhere to OnMapClickListener. It draws
// no info window (the app's markers carry no title or snippet), so no tap reaches the kept
// OnInfoWindowClickListener.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** The SDK's starting camera: Beijing, zoom 10. */
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10f);

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** @throws IllegalStateException for bounds moves while the view has no size yet */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        return shown(markers, new Marker(options, markers));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return shown(polylines, new Polyline(options, polylines));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return shown(polygons, new Polygon(options, polygons));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return shown(groundOverlays, new GroundOverlay(options, groundOverlays));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return shown(tileOverlays, new TileOverlay(options, tileOverlays));
    }

    /** Adds the item to its list and redraws the map. */
    private <T> T shown(List<T> list, T item) {
        list.add(item);
        view.invalidate();
        return item;
    }

    /** Removes every marker, line, area and overlay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        groundOverlays.clear();
        tileOverlays.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    /** World pixel position of a point at the current zoom (256-pixel Mercator tiles). */
    private double[] toWorld(LatLng point) {
        double size = 256 * Math.pow(2, cameraPosition.zoom);
        double x = (point.longitude + 180) / 360 * size;
        double y = (1 - CameraUpdateFactory.mercatorY(point.latitude) / Math.PI) / 2 * size;
        return new double[]{x, y};
    }

    LatLng fromScreen(float screenX, float screenY) {
        double size = 256 * Math.pow(2, cameraPosition.zoom);
        double[] centre = toWorld(cameraPosition.target);
        double x = centre[0] + screenX - view.getWidth() / 2.0;
        double y = centre[1] + screenY - view.getHeight() / 2.0;
        double lon = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lon);
    }

    /** A tap at a view position: marker first (its icon's box around the anchor), else the map. */
    void tap(float screenX, float screenY) {
        double[] centre = toWorld(cameraPosition.target);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            MarkerOptions options = marker.getOptions();
            if (options.getPosition() == null) {
                continue;
            }
            double[] at = toWorld(options.getPosition());
            double x = at[0] - centre[0] + view.getWidth() / 2.0;
            double y = at[1] - centre[1] + view.getHeight() / 2.0;
            int w = options.getIcon() != null ? options.getIcon().getWidth() : 48;
            int h = options.getIcon() != null ? options.getIcon().getHeight() : 48;
            double left = x - w * options.getAnchorU();
            double top = y - h * options.getAnchorV();
            if (screenX >= left && screenX <= left + w && screenY >= top && screenY <= top + h) {
                boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(screenX, screenY));
        }
    }
}
