/*
 * Shared state for fill-up detection. Subclasses buffer raw readings in fuelResults, reduce each
 * full buffer to one average and append it to cachedFuelResults, a short per-vehicle history that
 * is loaded from a JSON preference on construction and written back on close. checkFillUp compares
 * the oldest and newest averages against a threshold, and getAmount reports their difference. With
 * a null vehicle id none of this state is created.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.StringPreference;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedList;

import timber.log.Timber;

/**
 * Abstract base class.
 */
public abstract class FuelFillUpStrategy implements Closeable {

    /**
     * Prefix of the preference key; appending the vehicle id gives each vehicle its own history.
     */
    private static final String CACHE = "fillUpHistory";

    protected static int RESULT_SIZE = 6;
    public static int CACHE_SIZE = 4;

    protected Context mContext;

    protected ArrayList<Double> fuelResults;
    protected StringPreference mCache;

    private Gson mGson;
    protected LinkedList<Double> cachedFuelResults;

    public FuelFillUpStrategy(String vehicleId) {
        mContext = VellerenLibrary.getInstance().getContext();
        mGson = new Gson();
        if (vehicleId != null) {
            fuelResults = new ArrayList<>(RESULT_SIZE);
            mCache = new StringPreference(AccountManager.getPreferences(mContext), CACHE + vehicleId);
            // An absent stored value deserializes to null, which is replaced by an empty list
            // below.
            cachedFuelResults = mGson.fromJson(mCache.get(),
                    new TypeToken<LinkedList<Double>>() {
                    }.getType());
            if (cachedFuelResults == null) {
                cachedFuelResults = new LinkedList<>();
            }
        }
    }

    protected boolean checkFillUp(int threshold) {
        // Needs a full history; index 3 is the newest entry while CACHE_SIZE is 4. Example: [20,
        // 21, 24, 25] with threshold 3 gives 23 < 25, so a fill-up is detected.
        if (cachedFuelResults.size() == CACHE_SIZE
                && (cachedFuelResults.get(0) + threshold) < (cachedFuelResults.get(3))) {
            Timber.d("checkFillUp detected for : %s, %s, %s, %s", cachedFuelResults.get(0), cachedFuelResults.get(1), cachedFuelResults.get(2),
                    cachedFuelResults.get(3));
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        // Skipped when there is no vehicle id, since no cache exists then.
        if (mCache != null) {
            mCache.set(mGson.toJson(cachedFuelResults));
        }
    }

    protected double getAmount() {
        // Newest minus oldest average, which is 25 - 20 = 5 for the history above. The list must
        // not be empty.
        return (cachedFuelResults.getLast() - cachedFuelResults.getFirst());
    }

    public interface FillUpListener {
        void call(double amount);
    }

}
