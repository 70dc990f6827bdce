/*
 * Static helpers for trips on an AMap 2D map. They format durations, average speeds and sum
 * distances over trip samples, and turn samples into speed-coloured polylines. They draw those
 * lines and markers, then frame the camera around a bounds builder the caller has filled. They
 * also parse geocoding and directions JSON into address strings, coordinates or trip points, load
 * test trips from CSV assets, and start turn-by-turn navigation. The methods share no state beyond
 * the four public key strings that link handleAddress to buildAddress.
 */
package de.velleren.common.library.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import de.velleren.common.library.dongle.mileageCalculation.MileageCalculation;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.TripColors;
import de.velleren.common.library.model.trip.TripPiece;
import de.velleren.common.library.model.trip.TripPoint;
import de.velleren.common.library.model.trip.TripSample;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Has no instance state; every member is static.
 */
public class GpsTools {
    /**
     * These four keys name the entries that handleAddress writes and buildAddress reads, so both
     * must use the same strings.
     */
    public static String cityKey = "city";
    public static String streetKey = "street";
    public static String streetNumberKey = "streetNumber";
    public static String postalCodeKey = "postalCode";

    /**
     * Divides by 3,600,000 ms per hour, so 5,400,000 ms gives 1.5.
     */
    public static double calculateDurationHHDec(final long durationInMiliseconds) {
        return durationInMiliseconds / 3600000.0;
    }

    /**
     * Integer division truncates at each unit and the hours are not wrapped. 3,725,000 ms gives
     * "01:02:05" and 90,000,000 ms gives "25:00:00".
     */
    public static String calculateDurationHHMMSS(final long durationInMiliseconds) {
        long s = (durationInMiliseconds / 1000) % 60;
        long m = (durationInMiliseconds / (1000 * 60)) % 60;
        long h = (durationInMiliseconds / (1000 * 60 * 60));

        String time = String.format("%02d:%02d:%02d", h, m, s);
        return time;
    }

    /**
     * Like calculateDurationHHMMSS but drops the seconds, so 3,725,000 ms gives "01:02".
     */
    public static String calculateDurationHHMM(final long durationInMiliseconds) {

        long m = (durationInMiliseconds / (1000 * 60)) % 60;
        long h = (durationInMiliseconds / (1000 * 60 * 60));

        String time = String.format("%02d:%02d", h, m);
        return time;
    }


    /**
     * Shades the quarter of the globe from latitude 0 to 90 and longitude -90 to 90 with
     * translucent black; if the map refuses the polygon, the error is only logged.
     */
    public static void drawGray(final AMap map) {
        //Create new list of latlng to draw polygon.
        List<LatLng> points = Arrays.asList(new LatLng(0, -90), new LatLng(0, 90), new LatLng(90, 90), new LatLng(90, -90));
        PolygonOptions polyOpt = new PolygonOptions();
        polyOpt.addAll(points);
        polyOpt.strokeWidth(0);
        polyOpt.fillColor(Color.parseColor("#77000000"));
        try {
            map.addPolygon(polyOpt);
        } catch (Exception e) {
            Timber.i(e, "drawGray problem, maps not available?");
        }
    }

    /**
     * Adds every polyline, then optional start and end markers centred on their icons, and finally
     * frames the camera on builder. The builder is not filled here, so it must already hold the
     * route's points.
     */
    public static void drawPolyline(final AMap map, final ArrayList<PolylineOptions> poly, LatLngBounds.Builder builder, boolean drawGray, View moveCameraView,
            final BitmapDescriptor start, final BitmapDescriptor end) {
        // Same shading as drawGray, but without its try block, so a map failure here propagates to
        // the caller.
        if (drawGray) {
            List<LatLng> points = Arrays.asList(new LatLng(0, -90), new LatLng(0, 90), new LatLng(90, 90), new LatLng(90, -90));
            PolygonOptions polyOpt = new PolygonOptions();
            polyOpt.addAll(points);
            polyOpt.strokeWidth(0);
            polyOpt.fillColor(Color.parseColor("#77000000"));
            map.addPolygon(polyOpt);
        }
        for (PolylineOptions polyline : poly) {
            map.addPolyline(polyline);
        }
        // The start marker sits on the first point of the first polyline; with a non-null icon, an
        // empty list or an empty first polyline throws.
        if (start != null) {
            map.addMarker(new MarkerOptions().icon(start).position(poly.get(0).getPoints().get(0)).anchor(0.5f, 0.5f));
        }
        // The end marker sits on the last point of the last polyline.
        if (end != null) {
            List<LatLng> last = poly.get(poly.size() - 1).getPoints();
            map.addMarker(new MarkerOptions().icon(end).position(last.get(last.size() - 1)).anchor(0.5f, 0.5f));
        }

        moveCamera(map, moveCameraView, builder);
    }

    public static void moveCamera(final AMap map, final View view, CameraPosition camera) {

    }

    /**
     * Builds the bounds and widens a degenerate span so a single point or a straight north-south
     * or east-west track is not zoomed in to the limit. It then moves the camera with 100 px
     * padding, retrying once after layout if the map has no size yet.
     */
    public static void moveCamera(final AMap map, final View view, LatLngBounds.Builder builder) {
        Timber.i("move camera");
        LatLngBounds bounds = builder.build();

        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        double deltaLat = Math.abs(southwest.latitude - northeast.latitude);
        double deltaLon = Math.abs(southwest.longitude - northeast.longitude);
        Timber.i("deltaLat %s, deltaLon %s", deltaLat, deltaLon);
        // Both axes are checked against this one minimum span in degrees.
        double desiredLatSpan = 0.0004;
        // Each side moves out by desiredLatSpan - delta/2, so the new span is always 0.0008. A
        // span of 0 grows by 0.0004 per side, and a span of 0.0002 grows by 0.0003 per side.
        // Because of the else-if, only one axis is widened per call, latitude first.
        if (deltaLat < desiredLatSpan) {
            //too much on left-right side
            LatLng newSouthwest = new LatLng(southwest.latitude - (desiredLatSpan - deltaLat / 2), southwest.longitude);
            LatLng newNortheast = new LatLng(northeast.latitude + (desiredLatSpan - deltaLat / 2), northeast.longitude);
            bounds = new LatLngBounds(newSouthwest, newNortheast);
        } else if (deltaLon < desiredLatSpan) {
            //too much on top-down side
            LatLng newSouthwest = new LatLng(southwest.latitude, southwest.longitude - (desiredLatSpan - deltaLon / 2));
            LatLng newNortheast = new LatLng(northeast.latitude, northeast.longitude + (desiredLatSpan - deltaLon / 2));
            bounds = new LatLngBounds(newSouthwest, newNortheast);
        }


        // Final copies so the anonymous listener below can capture the widened bounds.
        final View targetView = view;
        final AMap targetMap = map;
        final LatLngBounds targetBounds = bounds;

        // newLatLngBounds with padding needs the map view to have a size; before layout this
        // throws IllegalStateException.
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (IllegalStateException ise) {
            // layout not yet initialized
            if (view.getViewTreeObserver().isAlive()) {
                // Only when the observer is still alive, one global-layout callback is registered
                // to retry the same camera move.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the retry runs once and not on
                        // every later layout pass.
                        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        try {
                            targetMap.moveCamera(CameraUpdateFactory.newLatLngBounds(targetBounds, 100));
                        } catch (IllegalStateException e) {
                            Timber.i(e, "moveCamera");
                        }
                    }
                });
            }

        }
    }

    /**
     * Delegates to createRoute with the arguments swapped.
     */
    public static ArrayList<PolylineOptions> calculatePolylines(LatLngBounds.Builder b, ArrayList<TripSample> points) {
        return createRoute(points, b);
    }

    /**
     * Computes one trip-wide average speed, then colours each piece that TripPiece.cutTrip yields
     * by comparing the piece's own average against it. The bounds builder is handed to cutTrip
     * with the samples.
     */
    public static ArrayList<PolylineOptions> createRoute(ArrayList<TripSample> items, LatLngBounds.Builder b) {

        //Creating path points
        double averageSpeed = averageSpeed(items);
        Timber.i("average speed: " + averageSpeed);
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        for (TripPiece piece : TripPiece.cutTrip(items, b)) {
            PolylineOptions opt = new PolylineOptions();
            opt.width(10).geodesic(true);
            // getColorState maps the piece's speed relative to the trip average onto the
            // TripColors palette, so every piece in one trip shares one scale.
            opt.color(getColorState(piece.getAverageSpeed(), averageSpeed));
            opt.addAll(piece.getPoints());
            polylines.add(opt);
        }
        return polylines;
    }

    /**
     * Mean of getSpeedInKmh over the list; an empty list gives 0.
     */
    public static double averageSpeed(ArrayList<TripSample> items) {
        double averageSpeed = 0;
        if (items.size() > 0) {
            double speedSum = 0.0;
            for (TripSample sample : items) {
                if (sample.getGps() != null) {
                    speedSum += sample.getGps().getSpeedInKmh();
                }
            }
            // Samples without GPS add nothing to the sum but still count in the divisor. Speeds 40
            // and 60 plus one GPS-less sample give 100 / 3 ≈ 33.3.
            averageSpeed = speedSum / items.size();
        }
        return averageSpeed;
    }

    /**
     * Same averaging as averageSpeed, but over the raw getSpeed value rather than the km/h value,
     * and it accepts any List.
     */
    public static double averageSpeedFromSample(List<TripSample> items) {
        double averageSpeed = 0;
        if (items.size() > 0) {
            double speedSum = 0.0;
            for (TripSample sample : items) {
                if (sample.getGps() != null) {
                    speedSum += sample.getGps().getSpeed();
                }
            }
            averageSpeed = speedSum / items.size();
        }
        return averageSpeed;
    }

    /**
     * Averages the dongle speed of every sample; there is no null check, so every sample must
     * carry dongle data.
     */
    public static double averageSpeedFromSampleDongle(List<TripSample> items) {
        double averageSpeed = 0;
        if (items.size() > 0) {
            double speedSum = 0.0;
            for (TripSample sample : items) {
                speedSum += sample.getDongleData().getSpeed();
            }
            averageSpeed = speedSum / items.size();
        }
        return averageSpeed;
    }

    /**
     * Haversine great-circle distance on a sphere of 3958.75 miles, converted to metres at 1609 m
     * per mile. One degree of latitude gives about 69.09 miles, or about 111,170 m.
     */
    public static double distInMeters(LatLng first, LatLng second) {
        ///////////////////////////////////////////
        //Haversine Formula
        ///////////////////////////////////////////
        final double Rad = 3958.75; //Radius of earth in miles.
        double dLat, dLong, a, c, distance = 0;

        dLat = Math.toRadians(second.latitude - first.latitude);
        dLong = Math.toRadians(second.longitude - first.longitude);
        a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(first.latitude)) * Math.cos(Math.toRadians(second.latitude)) * Math.sin(dLong / 2)
                * Math.sin(dLong / 2);
        c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        distance = Rad * c;
        // The result is in metres only because of this factor; the formula itself works in miles.
        double result = distance * 1609d;
        return result;
    }

    /**
     * True when no colour has been chosen yet (-1) or when this speed maps to a different palette
     * entry than currentColor.
     */
    public static boolean changeColor(int[] stateColors, double speed, int currentColor, double averageSpeed) {
        return currentColor == -1 || getColorState(speed, averageSpeed) != currentColor;
    }

    /**
     * Speeds up to 10 km/h always take the first palette colour. Faster speeds are reduced by 10,
     * divided by the average, and scaled over the remaining entries.
     */
    public static int getColorState(double speedInKmh, double averageSpeed) {
        int[] stateColors = TripColors.getColors();
        if (speedInKmh > 10) {
            speedInKmh -= 10;
            // With five colours, an average of 50 and a speed of 35, the ratio is 25/50 = 0.5,
            // becomes 0.49 below, and picks index (int)(0.49*4)+1 = 2.
            double ratio = speedInKmh / averageSpeed;
            ratio -= 0.01;
            // The cast truncates toward zero and Math.min clamps to the last colour. A speed of 60
            // gives 0.99*4 = 3.96, so index 3+1 = 4, the last of five.
            return stateColors[Math.min((int) (ratio * (stateColors.length - 1)) + 1, stateColors.length - 1)];
        }
        return stateColors[0];
    }

    /**
     * Reads a reverse-geocoding reply and returns only the parts it found, under the public key
     * strings. If the entries disagree, the last entry of the "regeocodes" array wins.
     */
    public static HashMap<String, String> handleAddress(JSONObject jsonObject) {
        String city = null;
        String postCode = null;
        String street = null;
        String number = null;
        final HashMap<String, String> results = new HashMap<>();
        try {
            if (!jsonObject.isNull("status")) {
                String result = jsonObject.getString("status");
                // Only the status string "1" is treated as success; any other value yields an
                // empty map.
                if (result.equals("1")) {
                    JSONArray regeocodes = jsonObject.getJSONArray("regeocodes");
                    // Each pass overwrites the locals, so only the final regeocode entry's values
                    // reach the map.
                    for (int i = 0; i < regeocodes.length(); i++) {
                        JSONObject obj = regeocodes.getJSONObject(i);
                        JSONObject addrObj = obj.getJSONObject("addressComponent");
                        String province = addrObj.getString("province");
                        // getJSONArray throws if "city" is not an array. The JSONException then
                        // skips the map filling below, so the method returns an empty map.
                        JSONArray cityJson = addrObj.getJSONArray("city");
                        if (province != null) {
                            city = province;
                            if (cityJson != null && cityJson.length() > 0) {
                                city += cityJson.getString(0);
                            }
                        }
                        JSONObject streetNumberObj = addrObj.getJSONObject("streetNumber");
                        if (streetNumberObj != null) {
                            street = streetNumberObj.getString("street");
                            number = streetNumberObj.getString("number");
                        }
                        postCode = addrObj.getString("adcode");
                    }
                }
            }

            // The map is filled only after parsing, so keys that were never found stay absent
            // rather than null.
            if (city != null) {
                results.put(GpsTools.cityKey, city);
            }
            if (postCode != null) {
                results.put(GpsTools.postalCodeKey, postCode);
            }
            if (street != null) {
                results.put(GpsTools.streetKey, street);
            }
            if (number != null) {
                results.put(GpsTools.streetNumberKey, number);
            }
        } catch (JSONException e) {
            Timber.i(e, "handleAddress");
        }
        return results;
    }

    /**
     * Reads a forward-geocoding reply whose "location" field is "lng,lat". It returns "lng" and
     * "lat" from the last geocode entry, or an empty map when the status is not "1".
     */
    public static HashMap<String, String> handleLocation(JSONObject jsonObject) {
        String lng = null;
        String lat = null;
        final HashMap<String, String> results = new HashMap<>();
        try {
            if (!jsonObject.isNull("status")) {
                String result = jsonObject.getString("status");
                if (result.equals("1")) {
                    JSONArray geocodes = jsonObject.getJSONArray("geocodes");
                    for (int i = 0; i < geocodes.length(); i++) {
                        JSONObject obj = geocodes.getJSONObject(i);
                        String locationString = obj.getString("location");
                        if (locationString != null) {
                            // Longitude comes first in the string, so index 0 is lng and index 1
                            // is lat.
                            String[] locationSplit = locationString.split(",");
                            lng = locationSplit[0];
                            lat = locationSplit[1];
                        }
                    }
                }
            }

            if (lng != null) {
                results.put("lng", lng);
            }
            if (lat != null) {
                results.put("lat", lat);
            }
        } catch (JSONException e) {
            Timber.i(e, "handleAddress");
        }
        return results;
    }

    /**
     * Parses with handleAddress, then formats.
     */
    public static String[] buildAddress(JSONObject jsonObject) {
        return buildAddress(handleAddress(jsonObject));
    }

    /**
     * Returns {street line, city line, country}. Street "Main" with number "5" gives "Main 5", and
     * postal code "10115" with city "X" gives "10115 X". A missing part just drops out together
     * with its separating space.
     */
    public static String[] buildAddress(HashMap<String, String> addressDetails) {
        final String[] address = new String[3];
        String street = "";
        if (addressDetails.containsKey(GpsTools.streetKey)) {
            street += addressDetails.get(GpsTools.streetKey);
        }
        // The space is added only after a non-empty street, so a number alone stays "5" with no
        // leading space.
        if (!street.equals("")) {
            street += " ";
        }
        if (addressDetails.containsKey(GpsTools.streetNumberKey)) {
            street += addressDetails.get(GpsTools.streetNumberKey);
        }
        String city = "";
        if (addressDetails.containsKey(GpsTools.postalCodeKey)) {
            city += addressDetails.get(GpsTools.postalCodeKey);
        }
        if (!city.equals("")) {
            city += " ";
        }
        if (addressDetails.containsKey(GpsTools.cityKey)) {
            city += addressDetails.get(GpsTools.cityKey);
        }
        // The country slot is always the empty string.
        String country = "";


        address[0] = street;
        address[1] = city;
        address[2] = country;

        return address;
    }

    public static String[] buildLocation(JSONObject jsonObject) {
        return buildLocation(handleLocation(jsonObject));
    }

    /**
     * Returns {lat, lng}, the reverse of the JSON order; a missing key leaves its slot null.
     */
    public static String[] buildLocation(HashMap<String, String> addressDetails) {
        final String[] location = new String[2];

        if (addressDetails.containsKey("lat")) {
            location[0] = addressDetails.get("lat");
        }
        if (addressDetails.containsKey("lng")) {
            location[1] = addressDetails.get("lng");
        }
        return location;
    }

    /**
     * Flattens every route, leg and step of a directions reply with status "OK" into one list of
     * trip points. Any exception is logged and the points gathered so far are returned.
     */
    public static ArrayList<TripPoint> parseDirections(JSONObject jsonObject) {
        ArrayList<TripPoint> result = new ArrayList<>();
        try {
            if (!jsonObject.isNull("status")) {
                String status = jsonObject.getString("status");
                if (status.equals("OK")) {
                    JSONArray routes = jsonObject.getJSONArray("routes");
                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject route = routes.getJSONObject(i);
                        JSONArray legs = route.getJSONArray("legs");
                        for (int j = 0; j < legs.length(); j++) {
                            JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
                            for (int k = 0; k < steps.length(); k++) {
                                JSONObject stepObj = steps.getJSONObject(k);
                                JSONObject startLoc = stepObj.getJSONObject("start_location");
                                JSONObject endLoc = stepObj.getJSONObject("end_location");
                                JSONObject durationObj = stepObj.getJSONObject("duration");
                                double duration = durationObj.getDouble("value");
                                JSONObject distanceObj = stepObj.getJSONObject("distance");
                                double distance = distanceObj.getDouble("value");
                                LatLng coordinateStart = parseLatLng(startLoc);
                                LatLng coordinateEnd = parseLatLng(endLoc);
                                // The first step of each leg also adds its start point, with speed
                                // and duration 0, so every leg begins at its own origin.
                                if (k == 0) {
                                    result.add(new TripPoint(coordinateStart, 0, 0));
                                }
                                // Each step adds its end point with speed = distance / duration in
                                // the reply's units. A step of 100 distance over 20 duration gives
                                // 5. A zero duration divides doubles, giving infinity or NaN
                                // rather than an exception.
                                result.add(new TripPoint(coordinateEnd, (distance / duration), (long) duration));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.i("error parseDirections");
        }
        return result;
    }

    /**
     * Reads "lat" and "lng" as doubles.
     */
    public static LatLng parseLatLng(JSONObject jsonObject) {
        LatLng latLng;
        try {
            latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));
        } catch (JSONException e) {
            Timber.i(e, "parseLatLng");
            // A missing or non-numeric field yields (-1, -1) instead of an exception.
            latLng = new LatLng(-1, -1);
        }
        return latLng;
    }

    public static void showCarPositionOnMap(AMap map, View moveCameraView, Bitmap bitmap, LatLng latLng) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // Frames the converted position together with two points offset by 0.005 degrees, east and
        // north-west, so the marker is not drawn at the edge of the view.
        b.include(coordinateConvert(latLng));
        /* avoid markers on the border */
        b.include(coordinateConvert(new LatLng(latLng.latitude, latLng.longitude + 0.005)));
        b.include(coordinateConvert(new LatLng(latLng.latitude + 0.005, latLng.longitude - 0.005)));

        MarkerOptions markerOptions = new MarkerOptions().position(coordinateConvert(latLng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // clear removes every overlay on the map, so only this one marker remains.
        map.clear();
        map.addMarker(markerOptions);
        moveCamera(map, moveCameraView, b);
    }

    /**
     * Converts a GPS coordinate to the AMap coordinate system through the location library.
     */
    public static LatLng coordinateConvert(LatLng latLng) {
        GeoPoint geo = CoordinateConvert.fromGpsToAMap(latLng.latitude, latLng.longitude);
        // GeoPoint holds micro-degrees as integers, so multiplying by 1e-6 gives degrees rounded
        // to six decimals.
        return new LatLng(geo.getLatitudeE6() * 1.0e-6, geo.getLongitudeE6() * 1.0e-6);
    }

    /**
     * 启动到导航页
     */
    public static void startNavigation(LatLng destination, LatLng start, final FragmentActivity activity) {
        String url = "";
        try {
            // With the navigation app installed, a navigation URI for the destination is sent only
            // to that package; otherwise a web route URL from start to destination opens in any
            // handler.
            if (isInstallByread("com.autonavi.minimap")) {
                url = "androidamap://navi?" + "sourceApplication=de.velleren.connected&" + "lat=" + destination.latitude + "&lon=" + destination.longitude
                        + "&dev=1&" + "style=2";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
            } else {
                // start is used only in this branch.
                url = "http://m.amap.com/?from=" + start.latitude + "," + start.longitude + "(from)&" + "to=" + destination.latitude + ","
                        + destination.longitude + "(to)&type=0&opt=0";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as no activity to handle the intent, is logged together with the
            // URI that was built.
            url = "Logging exception after invoking Google Maps intent! Uri that is " + "being sent is: " + url;
            Timber.i(e, url);
        }
    }

    /**
     * Fits latitude = a * longitude + b through two points, returned as {a, b}. First (lat 0, lon
     * 0) and second (lat 1, lon 2) give a = 0.5 and b = 0. Equal longitudes make a infinite or
     * NaN.
     */
    public static double[] calculateLine(LatLng first, LatLng second) {
        double a = (second.latitude - first.latitude) / (second.longitude - first.longitude);
        double b = first.latitude + a * (-1 * first.longitude);
        return new double[]{a, b};
    }

    /**
     * Takes the perpendicular slope -1/a through vertex. For a = 0.5 and vertex (lat 1, lon 2), a
     * becomes -2 and b = 1 - (-2 * 2) = 5.
     */
    public static double[] calculateNormal(double[] data, LatLng vertex) {
        double a = -1 / data[0];
        double b = vertex.latitude - a * vertex.longitude;
        return new double[]{a, b};
    }

    /**
     * Loads a trip from a CSV asset with one "lat,lon,timestampMs" line per sample. Each sample's
     * GPS speed is the distance from the previous line over the elapsed seconds, and its distance
     * is the running total. An IOException stops reading and returns the samples gathered so far.
     */
    public static ArrayList<TripSample> readTripPointsFromAssets(AssetManager assets, String filename, String tripId) {
        ArrayList<TripSample> points = new ArrayList<>();
        double totalDist = 0;
        double totalSpeed = 0;
        long totalTime = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assets.open(filename)), 8192);
            String line;
            int lineCount = 0;
            while ((line = reader.readLine()) != null) {
                // Fields beyond the third are ignored.
                String[] split = line.split(",");
                double lat = Double.parseDouble(split[0]);
                double lon = Double.parseDouble(split[1]);
                long timestamp = Long.parseLong(split[2]);
                LatLng latLng = new LatLng(lat, lon);

                double speed = 0;
                // The first line has no predecessor, so its speed stays 0 and its distance 0.
                if (lineCount > 0 && points.get(lineCount - 1).getGps() != null) {
                    double dist = distInMeters(points.get(lineCount - 1).getGps().getLatLng(), latLng);
                    totalDist += dist;
                    long dfTime = Math.abs(timestamp - points.get(lineCount - 1).getTimestamp().getMiliseconds());
                    // 10 m covered in 2000 ms gives 10 / 2.0 = 5 m/s. Equal timestamps give a zero
                    // divisor and an infinite or NaN speed.
                    speed = dist / (dfTime / 1000d);
                    totalSpeed += speed;
                    totalTime += dfTime;
                }
                TripSample sample = new TripSample(tripId, "", "");
                Gps gps = new Gps(latLng.latitude, latLng.longitude, speed);
                // setDistance stores the cumulative distance up to this point, not the step
                // length.
                gps.setDistance(totalDist);
                gps.setTimestamp(new Timestamp(timestamp));
                sample.setGps(gps);
                sample.setTimestamp(timestamp);
                points.add(sample);

                lineCount++;
            }
        } catch (IOException exc) {
            Timber.i(exc, "readTripPointsFromAssets");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Timber.i(e, "readTripPointsFromAssets close");
                }
            }
        }
        // Logs summary figures only; the average divides by the number of steps, which is one less
        // than the number of points.
        if (!points.isEmpty()) {
            long samplingTime = points.get(points.size() - 1).getTimestamp().getMiliseconds() - points.get(0).getTimestamp().getMiliseconds();
            Timber.i("read points: %s total distance: %s avg: %s total dfTime: %s", points.size(), totalDist, totalSpeed / (points.size() - 1), totalTime);
        }
        return points;
    }

    /**
     * Uses the supplied MileageCalculation rather than the haversine sum; mc is updated in place.
     */
    public static double getDistanceWithMileageCalculation(List<TripSample> samples, MileageCalculation mc) {
        // Samples without GPS are skipped, not fed as gaps.
        for (TripSample sample : samples) {
            if (sample.getGps() != null) {
                mc.updateDistance(sample.getGps().getLatLng(), 0, null);
            }
        }
        // Every sample with GPS data is fed in order, and addLast is called once before the total
        // is read.
        mc.addLast();

        return mc.getDistance();
    }

    /**
     * Sums the haversine distances between consecutive samples that carry GPS. A sample without
     * GPS is bridged, so A, (no GPS), C adds dist(A, C). An empty list or a single fix gives 0.
     */
    public static double getDistance(List<TripSample> samples) {
        double totalDist = 0;
        TripSample last = null;
        for (TripSample sample : samples) {
            if (sample.getGps() == null) {
                continue;
            }
            // last only ever holds samples with GPS, so getGps is non-null here.
            if (last != null) {
                double dist = distInMeters(last.getGps().getLatLng(), sample.getGps().getLatLng());
                totalDist += dist;
            }
            last = sample;
        }
        return totalDist;
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isInstallByread(String packageName) {
        // Checks only whether the package's data directory exists; no PackageManager is consulted.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isInstallByread(String packageName, Context context) {
        // Asks PackageManager for every installed package and checks whether the name is among
        // them; a null list gives false.
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        // 用于存储所有已安装程序的包名
        // 将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            // Copies the names so contains can compare by string equality.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
