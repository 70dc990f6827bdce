/*
 * Decides how the DiaX content database files for a garage vehicle are made ready, as an
 * Observable list of files. The default strategy keeps a timestamp for each VIN in shared
 * preferences. When that timestamp is a day old or more, the provider sets the databases up again
 * and stores the new time on completion. Otherwise it lists the local copies, runs them through
 * the diax path filter and logs each stage.
 */
package de.velleren.common.library;

import android.content.Context;
import android.text.format.DateUtils;

import de.velleren.common.library.managers.DiaxIdentManager;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.prefs.LongPreference;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public interface DownloadContentStrategy {
    /**
     * DiaxIdentProvider starts with defaultStrategy, setContentDownloadStrategy replaces it (null
     * is rejected), and getStrategy returns the one in use.
     */
    Observable<List<File>> prepareContent(GarageVehicle vehicle, DiaxIdentProvider diaxIdentProvider,
                                          Context context);

    /**
     * Default functionality for downloading of diax content files. If at least a day has passed
     * since the last update for the vehicle, the databases are set up again; otherwise the local
     * copies are used and the diax path filter is applied to them.
     */
    public static DownloadContentStrategy defaultStrategy = new DownloadContentStrategy() {
        // One day in milliseconds (86,400,000), the age limit for the local copies.
        private final long cacheDurationMillis = DateUtils.DAY_IN_MILLIS;

        @Override
        public Observable<List<File>> prepareContent(final GarageVehicle vehicle, final DiaxIdentProvider diaxIdentProvider,
                                                     final Context appContext) {
            // The key is LAST_UPDATE_KEY followed by the VIN, so each vehicle keeps its own time.
            // The default 0 makes a vehicle that was never updated older than a day, so its first
            // call always runs setup.
            final LongPreference lastUpdatePreference = new LongPreference(appContext
                    .getSharedPreferences("de.velleren.connected.user.preferences",
                                          Context.MODE_PRIVATE), "LAST_UPDATE_KEY" + vehicle.getVin(), 0L);

            // just() takes a value that is already computed, so the preference is read when
            // prepareContent is called, not when the result is subscribed.
            return Observable.just(lastUpdatePreference.get())
                    .flatMap(new Func1<Long, Observable<List<File>>>() {
                        @Override
                        public Observable<List<File>> call(Long aLong) {
                            // Example: stored 1,000 and now 86,401,000 gives an age of 86,400,000,
                            // equal to one day, so setup runs. A stored time in the future gives a
                            // negative age and keeps the local copies.
                            if (System.currentTimeMillis() - aLong >= cacheDurationMillis) {
                                return diaxIdentProvider.setupDiaxDatabasesConfig(vehicle)
                                        .doOnCompleted(new Action0() {
                                            @Override
                                            public void call() {
                                                // The time is saved only when setup completes, so
                                                // after an error the old time remains and the next
                                                // call tries setup again.
                                                lastUpdatePreference.set(System.currentTimeMillis());
                                            }
                                        });
                            } else {
                                // Inside the cache day no setup is started. Only the files already
                                // on local storage for this VIN are used.
                                return diaxIdentProvider.getLocalEntries(vehicle.getVin())
                                        .doOnNext(new Action1<List<File>>() {
                                            @Override
                                            public void call(List<File> files) {
                                                Timber.d("Retrieved following database" +
                                                                 " files from local storage:" + files);
                                            }
                                        })
                                        .flatMap(new Func1<List<File>, Observable<List<File>>>() {
                                            @Override
                                            public Observable<List<File>> call(List<File> files) {
                                                Timber.d("Checking whether filter is setup properly.");
                                                // The list emitted by the filter is the result of
                                                // the strategy. The doOnNext and doOnCompleted steps
                                                // only log it and do not change it.
                                                return DiaxIdentManager.applyDiaxPathFilter(
                                                        files, appContext, vehicle)
                                                        .doOnNext(new Action1<List<File>>() {
                                                            @Override
                                                            public void call(List<File> files) {
                                                                Timber.d("Using following " +
                                                                         "filter for diax:" + DiaxIdentManager.buildFilterName(
                                                                        files));
                                                            }
                                                        })
                                                        .doOnCompleted(new Action0() {
                                                            @Override
                                                            public void call() {
                                                                Timber.d("Application of the diax " +
                                                                                 "filter completed. If diax filter " +
                                                                                 "name was emitted, filter is setup." +
                                                                                 "Otherwise, diax probably is being " +
                                                                                 "reset");
                                                            }
                                                        });
                                            }
                                        });
                            }
                        }
                    });
        }
    };

}
