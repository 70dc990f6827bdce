/*
 * Fits a least-squares line of fuel level against an integrated consumption position and uses that
 * line to estimate levels. Each addPoint reloads the point history from a per-vehicle preference,
 * extends the position by the distance driven, drops the history when the reading disagrees with
 * the line, stores it back and refits. startFuel keeps a running mean of intercepts over the
 * points added after calcStartIndex.
 */
package de.velleren.common.library.dongle.fuelCalculation;

import android.content.Context;

import com.google.gson.Gson;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.StringPreference;

import java.util.Arrays;
import java.util.LinkedList;

import timber.log.Timber;

public class FuelRegression {
    public static final String CACHE = "refuelHistory";
    public static final int CACHE_SIZE = 48;
    // max. 1.75 liter deviation to predicted value
    public static double MISMATSH_THRESHOLD = 1.75;
    public static double FLAT_SLOPE_THRESHOLD = 0.1;

    /**
     * Minimum projected drop that isReady demands, indexed by history size minus three; from 33
     * points on, no drop is demanded.
     */
    private static double[] MIN_FUEL_DELTA = new double[]{2.000, 1.750, 1.500, 1.250, 1.000, 0.800, 0.700, 0.600, 0.500, 0.400, 0.350, 0.300, 0.250, 0.200, 0.175, 0.150, 0.125, 0.100, 0.100, 0.100, 0.100, 0.100, 0.100, 0.075, 0.075, 0.075, 0.075, 0.075, 0.050, 0.050};
    /**
     * Indexed by a derived value divided by ten and truncated, with the index capped at 20, the
     * last entry.
     */
    private static double[] LITER_PER_HOUR = new double[]{0.40, 0.80, 1.50, 2.10, 2.60, 2.80, 3.00, 3.20, 3.40, 3.60, 4.00, 4.40, 4.90, 5.90, 7.00, 8.30, 10.00, 12.40, 15.30, 19.20, 24.20};
    private double R2;                 // the r^2 value of the trendline
    private double intercept;
    private double slope;
    private Context mContext;
    private Gson mGson;
    private LinkedList<Fuel> lastFuelCalculations;
    private Fuel startFuel;
    /**
     * Set to the loaded history size, lowered as old points are trimmed and reset to 0 when the
     * history is cleared; once it reaches -1, startFuel stops being updated.
     */
    private int calcStartIndex;
    private StringPreference mCache;

    public FuelRegression(String optVehicleId) {
        mContext = VellerenLibrary.getInstance().getContext();
        mGson = new Gson();
        startFuel = null;
        calcStartIndex = 0;

        mCache = new StringPreference(AccountManager.getPreferences(mContext),
                CACHE + optVehicleId);

        // Any failure while loading, shifting or refitting is swallowed; lastFuelCalculations may
        // then stay null, which size and addPoint tolerate.
        try {
            lastFuelCalculations = new LinkedList<>(Arrays.asList(mGson.fromJson(
                    mCache.get(),
                    Fuel[].class)
            ));

            calcStartIndex = lastFuelCalculations.size();

            if (calcStartIndex > 0) {
                // Every loaded position moves by one offset, so the last point lands at -(1.50 /
                // 78), about -0.0192, and the spacing between points is kept.
                final double offset = -(lastFuelCalculations.getLast().position + LITER_PER_HOUR[2] / 78.0);

                for (int i = 0; i < calcStartIndex; i++) {
                    lastFuelCalculations.get(i).position += offset;
                }
            }

            recalculate();

            mCache.set(mGson.toJson(lastFuelCalculations.toArray()));

            // Drops the intercept that recalculate just stored, so the running mean restarts with
            // the first point added in this session.
            startFuel = null;
        } catch (Exception e) {
        }
    }

    public int size() {
        return (lastFuelCalculations == null) ? 0 : lastFuelCalculations.size();
    }

    public double predictFuelLevel(double meters, double speedKmh) {
        double dT = 3600.0 / speedKmh;
        // Needs at least one stored point. At 60 km/h, dT is 60; 1000 meters then give index 60 /
        // 10 = 6, so the position advances by 3.00 / 60 = 0.05.
        double deltaPosition = LITER_PER_HOUR[Math.min((int) ((dT * meters / 1000.0) / 10), LITER_PER_HOUR.length - 1)] / dT;
        double predictedPosition = lastFuelCalculations.getLast().position + deltaPosition;
        return calculateFuel(predictedPosition);
    }

    public void addPoint(double l, long meters) {
        if (Double.isNaN(l)) {
            Timber.d("FuelRegression hmm is NaN");
            return;
        }

        try {
            // The history is reread from the preference on every call, so the stored JSON, not the
            // list in memory, is the starting point.
            lastFuelCalculations = new LinkedList<>(Arrays.asList(mGson.fromJson(
                    mCache.get(),
                    Fuel[].class)
            ));
        } catch (Exception ignored) {
        }

        if (lastFuelCalculations == null) {
            lastFuelCalculations = new LinkedList<>();
        }

        int sZ = CACHE_SIZE;
        // When the fitted line is nearly flat, with an absolute slope below 0.1, the window
        // shrinks from 48 points to 8.
        if (Math.abs(slope()) < FLAT_SLOPE_THRESHOLD) {
            sZ = 8;
        }

        while (lastFuelCalculations.size() >= sZ) {
            lastFuelCalculations.removeFirst();

            if (calcStartIndex >= 0) {
                --calcStartIndex;
            }
        }

        double lastDistance = 0;
        double pos = 0, kmPerH = 39;
        // With no history, or before startFuel exists, the position restarts at 0 from distance 0
        // with factor 39; otherwise it continues from the last point with factor 58.
        if (lastFuelCalculations != null && lastFuelCalculations.size() > 0 && startFuel != null) {
            lastDistance = lastFuelCalculations.getLast().meters;
            pos = lastFuelCalculations.getLast().position;
            kmPerH = 58;
        }

        double evt_dT = (meters - lastDistance) * kmPerH / 1000.0;

        // With history, 2000 meters driven give 2000 * 58 / 1000 = 116, which is index 11, so the
        // position grows by 4.40 / 58, about 0.076.
        double deltaPosition = LITER_PER_HOUR[Math.min((int) (evt_dT / 10), LITER_PER_HOUR.length - 1)] / kmPerH;
        pos += deltaPosition;

        if (lastFuelCalculations.size() > 0) {
            double v = calculateFuel(pos);
            // A reading more than MISMATSH_THRESHOLD away from the current line's estimate
            // discards the whole history, so the new point starts a fresh series.
            if (Math.abs(l - v) > MISMATSH_THRESHOLD) {
                lastFuelCalculations.clear();
                startFuel = null;
                calcStartIndex = 0;
            }
        }

        lastFuelCalculations.add(new Fuel(l, meters, pos));

        try {
            mCache.set(mGson.toJson(lastFuelCalculations.toArray()));
        } catch (Exception e) {
            Timber.d("FuelRegression hmm can't set regression");
        }

        recalculate();
    }

    /**
     * Ordinary least squares of level on position gives slope = xybar / xxbar and intercept = ybar
     * - slope * xbar; with no points, or with all positions equal, the slope is not finite.
     */
    private void recalculate() {
        int n = lastFuelCalculations.size();

        // first pass: compute xbar and ybar
        double sumx = 0.0, sumy = 0.0;
        for (int i = 0; i < n; i++) {
            sumx += lastFuelCalculations.get(i).position;
            sumy += lastFuelCalculations.get(i).level;
        }

        double xbar = sumx / n;
        double ybar = sumy / n;

        // second pass: compute summary statistics
        double xxbar = 0.0, yybar = 0.0, xybar = 0.0;
        for (int i = 0; i < n; i++) {
            xxbar += (lastFuelCalculations.get(i).position - xbar) * (lastFuelCalculations.get(i).position - xbar);
            yybar += (lastFuelCalculations.get(i).level - ybar) * (lastFuelCalculations.get(i).level - ybar);
            xybar += (lastFuelCalculations.get(i).position - xbar) * (lastFuelCalculations.get(i).level - ybar);
        }

        slope = xybar / xxbar;
        intercept = ybar - slope * xbar;

        // more statistical analysis
        double ssr = 0.0;
        for (int i = 0; i < n; i++) {
            double fit = slope * (lastFuelCalculations.get(i).position - xbar) + intercept;
            ssr += (fit - ybar) * (fit - ybar);
        }

        R2 = ssr / yybar;

        if (calcStartIndex >= 0) {
            if (startFuel != null &&
                    !Double.isNaN(startFuel.level) &&
                    !Double.isInfinite(startFuel.level)) {
                int divisor = lastFuelCalculations.size() - calcStartIndex;
                // Running mean over the points since calcStartIndex: with divisor 3, a stored 40.0
                // and a new intercept of 43.0 give (2 * 40 + 43) / 3 = 41.0.
                startFuel.level = ((divisor - 1) * startFuel.level + intercept()) / divisor;
            } else {
                startFuel = new Fuel(intercept(), 0, 0);
            }
        }
    }

    public double intercept() {
        return intercept;
    }

    public double slope() {
        return slope;
    }

    public double R2() {
        return R2;
    }

    @Override
    public String toString() {
        double slope = slope();
        String s = String.format("y = %.2fx + %.2f", slope, intercept());
        s += "  (R^2 = " + String.format("%.3f", R2()) + ")";
        return s;
    }

    public double calculateFuel() {
        double res;
        res = calculateFuel(lastFuelCalculations.getLast().position);

        return res;
    }

    /**
     * The argument is read as a position on the fitted line; the method returns -1 while no
     * history is held.
     */
    public double calculateFuel(double meters) {
        double res = -1;

        if (lastFuelCalculations != null && lastFuelCalculations.size() > 0) {
            res = slope() * meters + intercept();
            Timber.d("FuelRegression hmm position: %s, level: %s, slope: %s, intercept: %s -> %s", meters, res, slope(), intercept(), res);
        }

        return res;
    }

    /**
     * Clears only the list in memory; the stored preference is untouched, and the next addPoint
     * reloads it.
     */
    public void reset() {
        if (lastFuelCalculations != null) {
            lastFuelCalculations.clear();
        }
    }

    public void clearCache() {
        mCache.delete();
    }

    public void onFillUpDetected(double level) {

    }

    public boolean isReady() {

        boolean ready = lastFuelCalculations != null
                && lastFuelCalculations.size() > 2
                && startFuel != null;

        if (lastFuelCalculations != null) {
            final int idx = lastFuelCalculations.size() - 3;
            if (ready && idx < MIN_FUEL_DELTA.length) {
                // With 3 points, the projected drop -slope * lastPosition must exceed
                // MIN_FUEL_DELTA[0], which is 2.000.
                ready = -slope() * lastFuelCalculations.getLast().position > MIN_FUEL_DELTA[idx];
            }
        }

        return ready;

    }

    public double getStartingLevel() {
        return startFuel.level;
    }

    public double getStartingDistance() {
        return startFuel.meters;
    }

    public double getLastDistance() {
        return lastFuelCalculations.getLast().meters;
    }

    /**
     * One stored sample, holding the reported level, the distance passed to addPoint and the
     * integrated position; Gson writes these fields to the cache.
     */
    static class Fuel {
        double level;
        double meters;
        double position; // integrated fuel consumption

        Fuel(double l, double m, double p) {
            level = l;
            meters = m;
            position = p;
        }
    }
}
