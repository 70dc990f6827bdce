/*
 * Hosts an AMap 2D MapView inside a support-library Fragment and forwards the fragment's lifecycle
 * callbacks to it. Its drawing methods pull data through the IMap callback's MapDataProvider and
 * apply it to the map. That data is a route read from a bundled CSV asset, the car's last position
 * with a marker bitmap, the car's address, or tile overlays drawn by TileTripProvider. readCDMap
 * attaches the callback, and onCreateView creates the MapView; the drawing methods dereference
 * both, so they need those two steps first. Data arrives as RxJava observables, and the map is
 * changed inside the subscriber callbacks.
 */
package de.velleren.common.library.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TileOverlayOptions;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.trip.Bounds;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.tools.GpsTools;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CDMap extends Fragment implements AMap.OnMapLoadedListener {
    /**
     * Created in onCreateView and null until then. The lifecycle forwards check it for null, but
     * the drawing methods use it directly.
     */
    MapView mapView;
    /**
     * Set only by readCDMap. It supplies the MapDataProvider and receives fullMap taps.
     */
    IMap    iMap;

    /**
     * Read once in onCreateView: when true and the map exists, scrolling is turned off and
     * blockZoom is forced to true.
     */
    private boolean scrollLocked = false;
    /**
     * When true, zoom controls and zoom gestures are disabled; setBlockZoom applies a new value to
     * an existing map.
     */
    private boolean blockZoom    = false;

    /**
     * Finds a CDMap that is already added under the given container id, attaches the callback and
     * gives its MapView the shared-element transition name "transmap". The cast and the mapView
     * access need a CDMap under that id whose view has already been created.
     */
    public static CDMap readCDMap(FragmentManager fragmentManager, int id, IMap callback) {
        CDMap map = (CDMap) fragmentManager.findFragmentById(id);
        map.iMap = callback;
        ViewCompat.setTransitionName(map.mapView, "transmap");
        return map;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The MapView is built in code rather than inflated, and it must receive onCreate with the
        // saved state before getMap is used below.
        mapView = new MapView(getActivity());

        mapView.onCreate(savedInstanceState);

        if (scrollLocked && mapView.getMap() != null) {
            blockZoom = true;
            mapView.getMap().getUiSettings().setScrollGesturesEnabled(false);
            mapView.getMap().getUiSettings().setZoomControlsEnabled(!blockZoom);
            mapView.getMap().getUiSettings().setZoomGesturesEnabled(!blockZoom);
        }
        return mapView;
    }

    @Override
    public void onResume() {
        // Each forward is null-guarded because mapView stays null if onCreateView never ran.
        if (mapView != null) mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed together with the fragment's view, not the fragment; the field
        // keeps pointing at the destroyed MapView afterwards.
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    /**
     * Draws a fixed route from the asset trip31.csv with an empty trip id, not a trip chosen by
     * the caller. While the polylines are computed, the LatLngBounds builder collects their
     * extent, and drawPolyline receives both, along with the optional start and end marker icons.
     */
    public void showSampleRoad(final boolean showStartEndMarkers,
                               final BitmapDescriptor start,
                               final BitmapDescriptor end,
                               final boolean withFullmap) {
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        if (withFullmap) {
            // When withFullmap is set, any tap passes the MapView to the callback's fullMap.
            mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    iMap.fullMap(mapView);
                }
            });
        }
        // Subscribing on the main thread keeps the asset read and onNext on the UI thread, where
        // the map is touched.
        iMap.getMapDataProvider()
            .getGpsPointsFromAssets(getActivity().getAssets(), "trip31.csv", "")
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ArrayList<TripSample>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged; the map stays as it was.
                    Timber.i(e, "getGpsPointsFromAssets");

                }

                @Override
                public void onNext(ArrayList<TripSample> gpsList) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    ArrayList<PolylineOptions> polylineOptionsArrayList = GpsTools.calculatePolylines(
                            builder, gpsList);
                    GpsTools.drawPolyline(mapView.getMap(),
                                          polylineOptionsArrayList,
                                          builder,
                                          showStartEndMarkers,
                                          mapView,
                                          start,
                                          end);
                }
            });
    }

    /**
     * Returns a cold observable, so nothing is drawn until someone subscribes. Each position emits
     * true when a marker was placed or the fragment was detached, and false when the map or the
     * position was null. background is a drawable resource id that is decoded into the marker
     * bitmap.
     */
    public Observable<Boolean> showLastCarPosition(final int background, final boolean withFullmap) {
        return iMap.getMapDataProvider().getCarPosition().map(new Func1<LatLng, Boolean>() {
            @Override
            public Boolean call(LatLng carPosition) {
                if (mapView.getMap() != null && carPosition != null) {
                    mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
                    if (withFullmap) {
                        mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                iMap.fullMap(mapView);
                            }
                        });
                    }
                    // Decoding the resource needs the activity, so a detached fragment returns
                    // true without drawing.
                    if (getActivity() == null) return true;
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getActivity().getResources(), background);
                    GpsTools.showCarPositionOnMap(mapView.getMap(),
                                                  mapView,
                                                  bitmap,
                                                  carPosition);
                    return true;
                }else {
                    return false;
                }
            }

        });
    }

    /**
     * Chains two lookups: each car position becomes the first string of getAddress's result, and a
     * null map or position emits nothing for that item. As with showLastCarPosition, the work
     * starts only when the observable is subscribed.
     */
    public Observable<String> getCarLocation() {
        return iMap.getMapDataProvider().getCarPosition().flatMap(new Func1<LatLng, Observable<String>>() {
            @Override
            public Observable<String> call(LatLng carPosition) {
                if (mapView.getMap() == null || carPosition == null) {
                    return Observable.empty();
                }
                return iMap.getMapDataProvider()
                        .getAddress(carPosition)
                        .flatMap(new Func1<String[], Observable<String>>() {
                            @Override
                            public Observable<String> call(String[] strings) {

                                // Only element 0 is used; an empty array throws here, and RxJava
                                // delivers that to the subscriber's onError.
                                return Observable.just(strings[0]);
                            }
                        });

            }
        });

    }

    public void setVisibility(int visibility) {
        if (mapView != null) mapView.setVisibility(visibility);
    }

    /**
     * Builds a google.navigation URI from the latitude and longitude and addresses the Maps
     * activity by explicit class name. startActivity throws ActivityNotFoundException when no such
     * activity is installed.
     */
    public void startNavigation(LatLng carPosition) {
        Uri location = Uri.parse("google.navigation:q=" + carPosition.latitude + "," + carPosition.longitude + "&mode=w");
        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, location);
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(mapIntent);
    }


    /**
     * Loads the asset trip56.csv for tripID on a new thread, then on the main thread adds a tile
     * overlay if the list is non-empty. The provider is built with a null ITile and an average
     * speed of 0.
     */
    public void heatMap(final Bitmap start, final Bitmap end, final String tripID) {
        // The gray base is drawn before the load starts, so it shows even when no samples arrive.
        GpsTools.drawGray(mapView.getMap());
        iMap.getMapDataProvider()
            .getGpsPointsFromAssets(getActivity().getAssets(), "trip56.csv", tripID)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ArrayList<TripSample>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Timber.i(e, "heatMap");

                }

                @Override
                public void onNext(ArrayList<TripSample> gpsList) {
                    // Only the list's size is used; the samples themselves are not passed to the
                    // provider.
                    if (gpsList.size() > 0) {
                        TileTripProvider tileProvider = new TileTripProvider(
                                null,
                                mapView,
                                tripID,
                                start, end, 0);
                        TileOverlayOptions tileOverlayOptions =
                                new TileOverlayOptions().tileProvider(tileProvider);
                        mapView.getMap().addTileOverlay(tileOverlayOptions);
                    }
                }
            });
    }

    /**
     * Draws one trip as a disk-cached tile overlay. It first looks up the trip's sample count and
     * average speed. Then it either shows the map with the overlay or hides this fragment.
     */
    public void heatMapForTrip(final String tripId, boolean withFullmap,
                               final Bitmap start, final Bitmap end) {
        GpsTools.drawGray(mapView.getMap());
        // Returns without subscribing when the map or the callback is missing.
        if (mapView.getMap() == null || iMap == null) return;
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        if (withFullmap) {
            mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    iMap.fullMap(mapView);
                }
            });
        }
        // First fetches the sample count, then the trip's average speed, and merges both into a
        // CountAvg so the subscriber gets them together on the main thread.
        iMap.getMapDataProvider().getGpsListCountForTrip(tripId)
            .flatMap(new Func1<Integer, Observable<CountAvg>>() {
                @Override
                public Observable<CountAvg> call(final Integer integer) {
                    return iMap.getMapDataProvider().getAverageSpeedFromGps(tripId).map(new Func1<Double, CountAvg>() {
                        @Override
                        public CountAvg call(Double aDouble) {
                            CountAvg countAvg = new CountAvg();
                            countAvg.average = aDouble;
                            countAvg.count = integer;
                            return countAvg;
                        }
                    });
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<CountAvg>() {
                @Override
                public void call(CountAvg countAvg) {
                    Timber.i("heatMapForTrip new samples: %s", countAvg.count);
                    // More than two samples are needed: for example, a count of 3 shows the map
                    // with an overlay, and a count of 2 hides the fragment.
                    if (countAvg.count > 2) {
                        setVisibility(View.VISIBLE);

                        // This ITile binds tripId into each MapDataProvider query, so the tile
                        // generator fetches corners, counts and per-tile point groups only when
                        // tiles are requested. getFirstTripSample and getLastTripSample pass on
                        // their own tripId argument.
                        TileTripProvider tileProvider = new TileTripProvider(new ITile() {
                            @Override
                            public List<Gps> getCorners(boolean withSpeedFromDongle) {
                                return iMap.getMapDataProvider().getCornersOfTrip(tripId, withSpeedFromDongle);
                            }

                            @Override
                            public List<List<Gps>> getPointsIn(Bounds bounds) {
                                return iMap.getMapDataProvider().getGpsListForBounds(tripId, bounds);
                            }

                            @Override
                            public Context getContext() {
                                return VellerenLibrary.getInstance().getContext();
                            }

                            @Override
                            public long getPointsCount() {
                                return iMap.getMapDataProvider().getGpsCount(tripId);
                            }

                            @Override
                            public long getPointsWithDongleSpeedCount() {
                                return iMap.getMapDataProvider().getGpsCountWithDongleSpeed(tripId);

                            }

                            @Override
                            public Gps getFirstTripSample(String tripId, boolean withObdSpeed,
                                                                       boolean withDongleSpeed, boolean withAltitude, Bounds bounds) {
                                return iMap.getMapDataProvider().getFirstTripSample(tripId, withObdSpeed, withDongleSpeed, withAltitude, bounds);
                            }

                            @Override
                            public Gps getLastTripSample(String tripId, boolean withObdSpeedOnNull, boolean withDongleSpeed, boolean withAltitude, Bounds bounds) {
                                return iMap.getMapDataProvider().getLastTripSample(tripId, withObdSpeedOnNull, withDongleSpeed, withAltitude, bounds);
                            }
                        },
                                                             mapView,
                                                             tripId,
                                                             start, end, countAvg.average);
                        // Rendered tiles are cached on disk in the app's cache directory.
                        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(
                                tileProvider).diskCacheDir(VellerenLibrary.getInstance().getContext().getCacheDir()
                                .getAbsolutePath() + "/amap/cache").diskCacheEnabled(true);
                        mapView.getMap().addTileOverlay(tileOverlayOptions);
                        // Zooms out one level after the provider's constructor has called
                        // GpsTools.moveCamera with the trip's corner bounds.
                        mapView.getMap().moveCamera(CameraUpdateFactory.zoomOut());
                    } else {
                        // With two or fewer samples no overlay is built, and this fragment is hidden
                        // in a committed transaction instead.
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // getFragmentManager is null once the fragment is detached, so this branch
                        // needs an attached fragment.
                        fragmentTransaction.hide(CDMap.this);
                        fragmentTransaction.commit();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.i(throwable, "heatMapForTrip");

                }
            });
    }


    /**
     * Returns the AMap of the hosted MapView, so onCreateView must have run first.
     */
    public AMap getGoogleMap() {
        return mapView.getMap();
    }

    @Override
    public void onMapLoaded() {
        Timber.i("map ready!");

    }

    /**
     * The flag is always stored but applied only when a map exists; onCreateView reapplies it only
     * in its scrollLocked branch.
     */
    public void setBlockZoom(boolean blockZoom) {
        this.blockZoom = blockZoom;
        if (mapView.getMap() != null) {
            mapView.getMap().getUiSettings().setZoomControlsEnabled(!blockZoom);
            mapView.getMap().getUiSettings().setZoomGesturesEnabled(!blockZoom);
        }
    }


    public MapView getMapView() {
        return mapView;
    }

    public IMap getIMapView() {
        return iMap;
    }

    /**
     * Pairs the sample count with the average speed so the two chained lookups reach a single
     * subscriber callback.
     */
    static class CountAvg {
        public int    count;
        public double average;
    }


}
