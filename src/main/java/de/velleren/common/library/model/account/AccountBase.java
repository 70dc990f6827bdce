/*
 * Models the user account as exposed JSON fields and keeps the last copy in SharedPreferences
 * under one fixed key. retrieve, persist and clean each wrap a fresh StringPreference over that
 * key, so they share state only through the preferences store. canUserHaveStartEnd and
 * canUserHaveRoute derive permissions from the GPS flag and the trip-log configuration, and the
 * second builds on the first.
 */
package de.velleren.common.library.model.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.prefs.StringPreference;

/**
 * The signed-in user's account as the web service sends it; the last one fetched is kept as JSON in
 * the user preferences.
 */
public class AccountBase {
    /**
     * persist writes under this key, and retrieve and clean read or remove the same key; changing
     * it would leave any copy already stored unreachable.
     */
    private static final String ACCOUNT_KEY = "accountBase";

    @Expose
    private long accountId;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String mail;
    @Expose
    private boolean gpsStorageAllowed;
    @Expose
    private boolean newsletterSubscription;
    @Expose
    private boolean termsAndConditionsAccepted;
    @Expose
    private String preferredLanguage;
    @Expose
    private LifeviewConfiguration lifeviewConfiguration;
    /**
     * Stays null when the JSON has no such object, so canUserHaveStartEnd checks for null before
     * calling into it.
     */
    @Expose
    private TriplogConfiguration triplogConfiguration;
    @Expose
    private boolean firstLogin;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean isGpsStorageAllowed() {
        return gpsStorageAllowed;
    }

    public void setGpsStorageAllowed(boolean gpsStorageAllowed) {
        this.gpsStorageAllowed = gpsStorageAllowed;
    }

    public boolean isNewsletterSubscription() {
        return newsletterSubscription;
    }

    public void setNewsletterSubscription(boolean newsletterSubscription) {
        this.newsletterSubscription = newsletterSubscription;
    }

    public boolean isTermsAndConditionsAccepted() {
        return termsAndConditionsAccepted;
    }

    public void setTermsAndConditionsAccepted(boolean termsAndConditionsAccepted) {
        this.termsAndConditionsAccepted = termsAndConditionsAccepted;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public LifeviewConfiguration getLifeviewConfiguration() {
        return lifeviewConfiguration;
    }

    public void setLifeviewConfiguration(LifeviewConfiguration lifeviewConfiguration) {
        this.lifeviewConfiguration = lifeviewConfiguration;
    }

    public TriplogConfiguration getTriplogConfiguration() {
        return triplogConfiguration;
    }

    public void setTriplogConfiguration(TriplogConfiguration triplogConfiguration) {
        this.triplogConfiguration = triplogConfiguration;
    }

    /**
     * Start and end locations of trips may be stored: GPS storage, trip data and start/end
     * locations are all allowed (each setting depends on the one before).
     */
    public boolean canUserHaveStartEnd() {
        // The null check must come before isAllowed and isStartEndAllowed, or a missing
        // configuration would throw; for example, with gpsStorageAllowed false the method returns
        // false without touching the configuration.
        return gpsStorageAllowed && triplogConfiguration != null && triplogConfiguration.isAllowed()
                && triplogConfiguration.isStartEndAllowed();
    }

    /**
     * The whole route of trips may be stored: start/end locations and route locations are allowed.
     */
    public boolean canUserHaveRoute() {
        // No null check is needed here because canUserHaveStartEnd is true only with a non-null
        // triplogConfiguration, and && stops before isRouteAllowed otherwise.
        return canUserHaveStartEnd() && triplogConfiguration.isRouteAllowed();
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * The preference defaults to null, and Gson's fromJson returns null for a null string, so
     * callers get null when no account has been stored.
     */
    public static AccountBase retrieve(SharedPreferences preferences, Gson gson) {
        return gson.fromJson(new StringPreference(preferences, ACCOUNT_KEY, null).get(), AccountBase.class);
    }

    /**
     * After this, retrieve returns null until persist runs again.
     */
    public static void clean(SharedPreferences preferences) {
        new StringPreference(preferences, ACCOUNT_KEY, null).delete();
    }

    /**
     * Overwrites any earlier stored account with this object as serialized by the given Gson, so
     * retrieve should use a Gson with the same settings.
     */
    public void persist(SharedPreferences preferences, Gson gson) {
        new StringPreference(preferences, ACCOUNT_KEY, null).set(gson.toJson(this));
    }
}
