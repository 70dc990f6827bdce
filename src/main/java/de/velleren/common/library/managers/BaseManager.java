/*
 * Holds the web service, database service and Gson instance shared by managers. Subclasses read
 * them through getters; nothing here changes them after construction.
 */
package de.velleren.common.library.managers;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.WebService;

public class BaseManager {

    //region Fields
    private WebService webService;
    private DatabaseService databaseService;
    private Gson gson;
    //endregion

    //region Constructor
    public BaseManager(WebService aWebService, DatabaseService aDatabaseService, Gson aGson) {
        // Stores the references as given, with no null checks.
        webService = aWebService;
        databaseService = aDatabaseService;
        gson = aGson;
    }
    //endregion

    //region Getter methods
    public Gson getGson() {
        return gson;
    }

    public WebService getWebService() {
        return webService;
    }

    public DatabaseService getDatabase() {
        return databaseService;
    }
    //endregion
}
