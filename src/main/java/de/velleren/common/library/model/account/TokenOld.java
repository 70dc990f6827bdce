/*
 * Keeps a token id and success URL only in memory: persist stores this object in a static field,
 * retrieve returns it and clean clears it. The SharedPreferences and Gson parameters are not used,
 * so nothing is written to storage.
 */
package de.velleren.common.library.model.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class TokenOld
{

    @Expose
    private static TokenOld INSTANCE = null;

    @Expose
    private String successUrl;

    @Expose
    private String tokenId;

    public static TokenOld retrieve(SharedPreferences preferences, Gson gson)
    {
        return INSTANCE;
    }

    public static void clean(SharedPreferences preferences)
    {
        INSTANCE = null;
    }

    public String getTokenId()
    {
        return tokenId;
    }

    public String getSuccessUrl()
    {
        return successUrl;
    }

    public void persist(SharedPreferences preferences, Gson gson)
    {
        INSTANCE = this;
    }
}
