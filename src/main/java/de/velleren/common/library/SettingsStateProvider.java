/*
 * Answers whether GPS storage is allowed by reading the stored account from the AccountManager
 * preferences on each call, with nothing cached between calls. The setter has no effect, so the
 * answer only changes where the stored account changes.
 */
package de.velleren.common.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.AccountBase;

public class SettingsStateProvider {
    Context context;

    public SettingsStateProvider(Context context) {
        this.context = context;
    }

    public boolean isGpsStorageAllowed() {
        SharedPreferences prefs = AccountManager.getPreferences(context);
        AccountBase account = AccountBase.retrieve(prefs, new Gson());
        return account.isGpsStorageAllowed();
    }
    public void setGpsStorage(boolean mGpsStorageAllowed) {
        // does nothing
    }
}
