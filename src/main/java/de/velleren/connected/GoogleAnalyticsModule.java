/*
 * Dagger module that supplies the analytics Tracker. It takes the GoogleAnalytics instance for the
 * given context, turns dry run off, builds a tracker from the R.string.ga_key resource and sets
 * "&aip". The method has no scope, so each request for a Tracker runs it again and creates a new
 * tracker.
 */
package de.velleren.connected;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.internal.zzal;

import dagger.Provides;

import de.velleren.common.library.LibraryModule;

@dagger.Module(includes = LibraryModule.class)
public class GoogleAnalyticsModule {

    @Provides
    Tracker provideAppTracker(Context context) {
        final GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        googleAnalytics.setDryRun(false);
        Tracker tracker = googleAnalytics.newTracker(context.getString(R.string.ga_key));
        tracker.set("&aip", zzal.zzK(true));
        return tracker;
    }

}
