/*
 * Supplies five SharedPreferences files, each opened by its own fixed name in private mode from
 * the Context the graph injects. Within one process Android returns the same instance for the same
 * name, so every caller of a given provider shares that file's stored values.
 */
package de.velleren.common.library.dagger.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Provides;

import de.velleren.common.library.LibraryModule;

@dagger.Module(includes = LibraryModule.class)
public class SharedPreferencesModule {

    /**
     * MODE_PRIVATE keeps each file readable and writable only by this app's own user ID.
     */
    @Provides
    SharedPreferences provideLibraryPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.common.library.preferences", Context.MODE_PRIVATE);
    }

    @Provides
    SharedPreferences providePairingKeysPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.common.library.android.mome.pairing.keys.preferences", Context.MODE_PRIVATE);
    }

    @Provides
    SharedPreferences provideConnectedUserPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.connected.user.preferences", Context.MODE_PRIVATE);
    }

    @Provides
    SharedPreferences provideConnectedUserListPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.connected.user.list.preferences", Context.MODE_PRIVATE);
    }

    @Provides
    SharedPreferences providePairingCertificatePreferences(Context context) {
        return context.getSharedPreferences("de.velleren.common.library.android.mome.pairing.certificate.preferences", Context.MODE_PRIVATE);
    }
}
