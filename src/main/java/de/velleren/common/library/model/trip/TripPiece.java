/*
 * Splits a trip's GPS samples into connected pieces of just over 100 metres, each holding its
 * points, length and a mean speed, and can also grow a map bounds builder around every point. Each
 * piece is measured between consecutive points with GpsTools.distInMeters.
 */
package de.velleren.common.library.model.trip;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.tools.GpsTools;

import java.util.ArrayList;

public class TripPiece {

    /**
     * Pieces overlap by one point so drawn segments join. Example with points 40 m apart at 40,
     * 50, 60 and 70 km/h: the fourth point brings the distance to 120 m, so the piece closes with
     * 4 points and averageSpeed 220 / 4 - 1 = 54, and the next piece starts at that fourth point.
     * Empty input gives an empty list.
     */
    public static ArrayList<TripPiece> cutTrip(ArrayList<TripSample> pArray, LatLngBounds.Builder pBuilder) {
        ArrayList<TripPiece> retVal = new ArrayList<>();
        TripPiece aPiece = new TripPiece();
        for (TripSample i : pArray) {
            if (aPiece.points.size() > 0 && i.getGps() != null) {
                aPiece.distance += GpsTools.distInMeters(aPiece.points.get(aPiece.points.size() - 1), i.getGps().getLatLng());
            }
            aPiece.points.add(i.getGps().getLatLng());
            // The builder is optional; when given, it receives every sample's position.
            if (pBuilder != null) {
                pBuilder.include(i.getGps().getLatLng());
            }

            aPiece.speedSum += i.getGps().getSpeedInKmh();

            if (aPiece.distance > 100) {
                aPiece.averageSpeed = (aPiece.speedSum / aPiece.points.size()) - 1;
                retVal.add(aPiece);
                aPiece = new TripPiece();
                aPiece.points.add(i.getGps().getLatLng());
                aPiece.speedSum += i.getGps().getSpeedInKmh();
            }
        }
        // A trailing piece is kept only when it covers more than 0 and less than 100 metres; its
        // averageSpeed is never computed and stays 0.
        if (aPiece.distance < 100 && aPiece.distance > 0 && aPiece.points.size() > 0) {
            retVal.add(aPiece);
        }
        return retVal;
    }

    public ArrayList<LatLng> getPoints() {
        return points;
    }

    @Expose
    private ArrayList<LatLng> points = new ArrayList<>();

    public double getAverageSpeed() {
        return averageSpeed;
    }

    @Expose
    private double averageSpeed = 0;

    public double getDistance() {
        return distance;
    }

    @Expose
    private double distance = 0;

    /**
     * Running total of km/h speeds across the piece's points, divided by the point count when the
     * piece closes.
     */
    @Expose
    private double speedSum = 0;
}
