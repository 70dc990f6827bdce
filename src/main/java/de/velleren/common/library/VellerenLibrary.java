/*
 * Holds the library's shared dependencies (Android context, web service, two Gson instances,
 * database service and recorder database service) and registers the most recently constructed
 * object as the static instance that providers read through getInstance. Constructors differ in
 * where Gson and the web service come from: supplied, taken from the web service, or built here
 * with generateGson and an endpoint. Account, map and pairing providers are created lazily on
 * first request and can be replaced through setters; the app resources provider, module and
 * continue-response subscriber are only stored and returned. It also reads text and JSON files
 * from the app's assets.
 */
package de.velleren.common.library;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.velleren.common.library.gson.LatLngTypeAdapter;
import de.velleren.common.library.gson.LongIdTypeAdapter;
import de.velleren.common.library.gson.TimestampTypeAdapter;
import de.velleren.common.library.gson.VehicleRequestSerializer;
import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.LongId;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.diax.VehicleRequest;
import de.velleren.common.library.model.misc.Endpoint;
import de.velleren.common.library.model.reminders.ServiceTypesList;
import de.velleren.common.library.recorder.RecorderDBService;

import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

import rx.Subscriber;

/**
 * This is the base object for the very library.
 */
public class VellerenLibrary {

    /**
     * Static flags shared by all instances: the five-argument constructor sets them from backend,
     * logging and debug, the other non-deprecated constructors reset all three to true, and the
     * deprecated one leaves them unchanged.
     */
    public static boolean optionOne = true;
    public static boolean optionTwo = true;
    public static boolean optionThree = true;

    private final Context context;

    /**
     * Instances of Classes to get Data from server and insert it into database.
     */
    private final WebService webService;
    private final DatabaseService database;

    /**
     * Providers to get predefined Data.
     */
    private AccountDataProvider accountDataProvider = null;
    private MapDataProvider mapDataProvider = null;
    private PairingProvider pairingProvider = null;
    private RecorderDBService recorderDBService;

    LibraryModule module;

    /**
     * Only stored and handed back by this class; other code sets and reads it.
     */
    private Subscriber<? super Boolean> continueResponse;

    /**
     * Gson instance handed to the web service.
     */
    private final Gson gson;

    /**
     * Gson instance for database use.
     */
    private final Gson gsonDB;

    private AppResourcesProvider appResourcesProvider;

    /**
     * Each constructor overwrites this, so the last library constructed is the one getInstance
     * returns; it is null until the first construction.
     */
    private static VellerenLibrary instance;

    /**
     * Uses the same Gson for web and database, creates no RecorderDBService, so
     * getRecorderDBService returns null, and does not use the endpoint argument.
     */
    @Deprecated
    public VellerenLibrary(Context context, WebService webService, Gson gson, Endpoint endpoint) {
        this.context = context;
        this.gson = gson;
        this.gsonDB = gson;
        this.webService = webService;
        this.database = new DatabaseService(context);
        instance = this;
    }

    /**
     * Takes both Gson instances from the given web service, so web and database share one Gson.
     */
    public VellerenLibrary(Context context, WebService webService, boolean xxX$MoMO$XxX) {
        optionOne = true;
        optionTwo = true;
        optionThree = true;
        this.context = context;
        this.gson = webService.getGson();
        this.gsonDB = webService.getGson();
        this.webService = webService;
        this.database = new DatabaseService(context);
        this.recorderDBService = new RecorderDBService(context);
        instance = this;
    }

    public VellerenLibrary(Context context, Endpoint endpoint) {
        optionOne = true;
        optionTwo = true;
        optionThree = true;
        this.context = context;
        // The web Gson is built with true, which limits it to fields marked @Expose; the database
        // Gson, built with false, covers all fields.
        this.gson = generateGson(true).create();
        this.gsonDB = generateGson(false).create();
        this.webService = new WebService(context, gson, endpoint);
        this.database = new DatabaseService(context);
        this.recorderDBService = new RecorderDBService(context);
        instance = this;
    }

    public VellerenLibrary(Context context, Endpoint endpoint, boolean backend, boolean logging, boolean debug) {
        optionOne = backend;
        optionTwo = logging;
        optionThree = debug;
        this.context = context;
        this.gson = generateGson(true).create();
        this.gsonDB = generateGson(false).create();
        this.webService = new WebService(context, gson, endpoint);
        this.database = new DatabaseService(context);
        this.recorderDBService = new RecorderDBService(context);
        instance = this;
    }

    public static GsonBuilder generateGson(boolean usePrettyPrinting) {
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .registerTypeAdapter(VehicleRequest.class, new VehicleRequestSerializer())
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .registerTypeAdapter(LongId.class, new LongIdTypeAdapter());
        // Writes maps with non-string keys as arrays of key-value pairs instead of using each
        // key's toString.
        builder.enableComplexMapKeySerialization();

        if (usePrettyPrinting) {
            // The flag does not turn on pretty printing; true limits serialization and parsing to
            // fields annotated with @Expose.
            builder.excludeFieldsWithoutExposeAnnotation();
        }

        return builder;
    }

    /**
     * Static method to imitate singleton behavior.
     *
     * @return the instance
     */
    public static VellerenLibrary getInstance() {
        // Returns null until a constructor has run.
        return instance;
    }

    public WebService getWebService() {
        return webService;
    }

    public Gson getGson() {
        return gson;
    }

    public Gson getGsonDB() {
        return gsonDB;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseService getDatabase() {
        return database;
    }

    public AccountDataProvider getAccountDataProvider() {
        // Created on first call with this library; a provider passed to the setter is returned
        // instead once set.
        if (accountDataProvider == null) {
            accountDataProvider = new AccountDataProvider(this);
        }
        return accountDataProvider;
    }

    public void setAccountDataProvider(AccountDataProvider accountDataProvider) {
        this.accountDataProvider = accountDataProvider;
    }

    final MapDataProvider getMapDataProvider() {
        if (mapDataProvider == null) {
            mapDataProvider = new MapDataProvider(this);
        }
        return mapDataProvider;
    }

    public void setMapDataProvider(MapDataProvider mapDataProvider){
		this.mapDataProvider = mapDataProvider;
	}

    public PairingProvider getPairingProvider() {
        if (pairingProvider == null) {
            pairingProvider = new PairingProvider(this);
        }
        return pairingProvider;
    }

    public void setPairingProvider(PairingProvider pairingProvider){this.pairingProvider = pairingProvider;}

    public Subscriber<? super Boolean> getContinueResponse() {
        return continueResponse;
    }

    public void setContinueResponse(Subscriber<? super Boolean> response) {
        continueResponse = response;
    }

    public RecorderDBService getRecorderDBService() {
        return recorderDBService;
    }

    public ServiceTypesList getServicesList() {
        // Parses assets/services.json with getGson(); when that Gson came from generateGson(true),
        // only @Expose fields of the model are read.
        return getGson().fromJson(readFileFromAssets("services.json"),ServiceTypesList.class);
    }

    public String getDefaultServiceJson() {
        return readFileFromAssets("default_service.json");
    }

    public String readFileFromAssets(String fileName){

        try {

            // Reads the whole asset as UTF-8 text through Okio; a missing file or read failure
            // surfaces as an unchecked RuntimeException wrapping the IOException.
            InputStream is = getContext().getAssets().open(fileName);
            String data = Okio.buffer(Okio.source(is)).readUtf8();
            is.close();
            return data;

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public AppResourcesProvider getAppResourcesProvider() {
        return appResourcesProvider;
    }

    public void setAppResourcesProvider(AppResourcesProvider appResourcesProvider) {
        this.appResourcesProvider = appResourcesProvider;
    }

    public static LibraryModule getModule() {
        // Static, but reads the module of the current instance, so a library must have been
        // constructed first; otherwise getInstance() is null and this throws NullPointerException.
        return getInstance().module;
    }

    public void setModule(LibraryModule module) {
        this.module = module;
    }
}
