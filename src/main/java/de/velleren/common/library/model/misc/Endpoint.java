/*
 * Holds the base web-service address and builds every service and web-page URL by appending a path
 * to it. The base is kept in shared preferences under "wsaddr": the constructor prefers a stored
 * value over the one passed in, and persist both stores a new base and pushes it into the endpoint
 * held by the library's web service. The Context is a static field that the constructor sets, so
 * retrieve, clean and persist depend on an Endpoint having been built first. The URL getters read
 * webservice on each call, so they follow any later change to it.
 */
package de.velleren.common.library.model.misc;

import android.content.Context;
import android.content.SharedPreferences;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.prefs.StringPreference;

import timber.log.Timber;

public class Endpoint {

    /**
     * Static and shared by all instances and static methods; each new Endpoint replaces it.
     */
    static Context context;

    final String geocodeEndpoint;
    final String directionsEndpoint;
    String webservice;

    /**
     * A stored "wsaddr" value wins, so the webservice argument only matters on first use or after
     * clean. It is persisted right away, which makes the next construction read it back.
     */
    public Endpoint(String webservice, String geocodeEndpoint, String directionEndpoint, Context context) {
        Endpoint.context = context;
        if (retrieve() != null) {
            this.webservice = retrieve();
        } else {
            this.webservice = webservice;
            persist(this.webservice);
        }
        this.geocodeEndpoint = geocodeEndpoint;
        this.directionsEndpoint = directionEndpoint;

    }

    /**
     * Any exception while reading preferences, such as a context that is not yet set, is
     * swallowed, and the method returns null, which callers treat the same as no stored address.
     */
    public static String retrieve() {
        String webservice = null;
        try {
            SharedPreferences prefs = AccountManager.getPreferences(context);
            webservice = new StringPreference(prefs, "wsaddr", null).get();
        } catch (Exception ignore) {
        }

        return webservice;
    }

    /**
     * Unlike retrieve, this has no guard, so it throws if context is unset. It clears only the
     * stored preference and leaves the live webservice field as it is.
     */
    public static void clean() {
        SharedPreferences prefs = AccountManager.getPreferences(context);
        new StringPreference(prefs, "wsaddr", null).set(null);
    }

    /**
     * The preference is written first, so even when the live update below fails and is only
     * logged, the next constructor picks up the new base.
     */
    public static void persist(String webservice) {
        SharedPreferences prefs = AccountManager.getPreferences(context);
        new StringPreference(prefs, "wsaddr", null).set(webservice);

        try {
            VellerenLibrary.getInstance().getWebService().getEndpoint().webservice = webservice;
        } catch (Exception e) {
            Timber.i(e, "Endpoint: Cannot set endpoint webservice url %s", webservice);
        }

    }

    /**
     * If webservice is null, the concatenating getters below yield strings that start with "null",
     * and those that call replace throw NullPointerException.
     */
    public String getWebservice() {
        return webservice;
    }

    public String getGeocodeEndpoint() {
        return geocodeEndpoint;
    }

    public String getDirectionsEndpoint() {
        return directionsEndpoint;
    }

    public String getTriplogUrl() {
        // replace swaps every "v1" anywhere in the base, not only a path segment: "x/services/v1"
        // gives "x/services/v2/triplog".
        return webservice.replace("v1", "v2") + "/triplog";
    }

    public String getAuthUrl() {
        return webservice + "/auth/authenticate";
    }

    public String getLocationUrl() {
        return webservice + "/mbooking/serviceproviders";
    }

    public String getOfferedUrl() {
        return webservice + "/mbooking/services";
    }

    public String getOAuthUrl() {
        return webservice + "/oauth2";
    }

    /**
     * Returns the same path as getVehicleUrl.
     */
    public String getCarsUrl() {
        return webservice + "/vehicle";
    }

    public String getVehicleUrl() {
        return webservice + "/vehicle";
    }

    public String getGarageUrl() {
        return webservice + "/garage";
    }

    public String getAccountUrl() {
        return webservice + "/cdl";
    }

    public String getServiceTypesUrl() {
        return webservice + "/reminders/servicetypes";
    }

    public String getRemindersUrl() {
        return webservice + "/servicebook";
    }

    public String getAccessKeyUrl() {
        return webservice + "/?/?";
    }

    public String getCarIdentUrl() {
        return webservice + "/vehicleIdent";
    }

    public String getRefuelUrl() {
        return webservice.replace("v1", "v2") + "/vehicledatalog/refuel";
    }

    @Deprecated
    public String getCarIdentMockUrl() {
        return webservice + "/vehicleIdentMock";
    }

    public String getVehicleDatalogUrl() {
        return webservice + "/vehicledatalog";
    }

    public String getWebContent() {
        // Swaps the "/services/v1" segment for "/portal": "x/services/v1" gives
        // "x/portal/web/velleren-connect". A base without that segment stays as is.
        return webservice.replace("/services/v1", "/portal") + "/web/velleren-connect";
    }

    public String getTermsOfUse() {
        return getWebContent() + "/terms-of-use";
    }

    public String getPrivacyPolicy() {
        return getWebContent() + "/privacy-policy";
    }

    /**
     * Builds on the account path, not the web-content base: "x/services/v1" gives
     * "x/services/v1/cdl/terms_and_conditions".
     */
    public String getTermsAndConditions() {
        return getAccountUrl() + "/terms_and_conditions";
    }

    public String getPairingCertificateUrl() {
        return webservice + "/pairing/certificate";
    }

    public String getAboutUs() {
        return webservice + "/about_us";
    }

    public String getDiaxUrl() {
        // Matching "/v1" only replaces that text when it follows a slash, so "x/services/v1" gives
        // "x/services/v2/diax". getDiaxOldUrl keeps v1.
        return webservice.replace("/v1", "/v2") + "/diax";
    }

    public String getDiaxOldUrl() {
        return webservice + "/diax";
    }

    public String getVehicleIdentUrl() {
        return webservice + "/vehicleIdent";
    }

    public String getDocumentsUrl() {
        return webservice + "/documents/document";
    }

    public String getDeleteDocumentsUrl() {
        return webservice + "/documents/deleteDocuments";
    }

    public String getFilesUrl() {
        return webservice + "/documents/files";
    }

    public String getDigitalTroubleCodeUrl() {
        return webservice + "/digitalTroubleCode";
    }

    public String getDtcDesriptionUrl() {
        // The trailing slash means that text a caller appends follows directly as the last path
        // segment; the same holds for getDtcFixUrl.
        return webservice + "/digitalTroubleCode/dtcDescription/";
    }

    public String getDtcFixUrl() {
        return webservice + "/digitalTroubleCode/dtcFix/";
    }

    public String getDongleUrl() {
        return webservice + "/dongle";
    }

    public String getServiceSearch() {
        // Pages such as this one sit under getWebContent, so they follow its "/services/v1" to
        // "/portal" rewrite.
        return getWebContent() + "/service-search";
    }

    public String getFuelUrl() {
        return webservice + "/fuel";
    }

    public String getMileageUrl() {
        // Like getDiaxUrl, this rewrites "/v1" to "/v2" before adding "/mileage".
        return webservice.replace("/v1", "/v2") + "/mileage";
    }

    public String getImprint() {
        return getWebContent() + "/impressum";
    }

    public String getFAQUrl() {
        // The query string is fixed text appended unchanged to the web-content base's "/cdl/faq"
        // path.
        return getWebContent() + "/cdl/faq?p_p_id=new_faq_mobile_WAR_papsocialportlet&p_p_lifecycle=0&p_p_state=normal&p_p_mode=view&p_p_col_id=column-2&p_p_col_count=2&_new_faq_mobile_WAR_papsocialportlet_categoryId=56532254&_new_faq_mobile_WAR_papsocialportlet_view=areaView";
    }

    public String getTankUrl() {
        return getWebContent() + "/benzinpreise";
    }

    public String getLicenseUrl() {
        return getWebContent() + "/licenses";
    }

    public String getEulaUrl() {
        return getWebContent() + "/eulagoogle";
    }

    public String getSocketLocatorUrl() {
        return getWebContent() + "/cdl/socket-locator";
    }

    public String getDataPrivacyUrl() {
        return getWebContent() + "/dataprivacy-app";
    }
}
