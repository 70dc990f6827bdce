/*
 * Exposes document operations by forwarding each call to a DocumentWebService built over the
 * shared web service. Nothing is cached or stored locally, so every result comes straight from the
 * returned observables.
 */
package de.velleren.common.library.managers;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.DocumentWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.account.Document;

import java.util.Map;

import rx.Observable;

public class DocumentsManager extends BaseManager {
    private DocumentWebService documentWebService;

    public DocumentsManager(WebService webService, DatabaseService databaseService, Gson gson) {
        super(webService, databaseService, gson);
        documentWebService = new DocumentWebService(webService);
    }

    /**
     * Get and delete address a document by its hex ID string, while add and update take the
     * document object itself.
     */
    public Observable<Document> getDocument(String hexID) {
        return documentWebService.getDocument(hexID);
    }

    public Observable<Document> addDocument(Document document) {
        return documentWebService.addDocument(document);
    }

    public Observable<Document> updateDocument(Document document) {
        return documentWebService.updateDocument(document);
    }

    public Observable<Document> deleteDocument(String hexID) {
        return documentWebService.deleteDocument(hexID);
    }

    public Observable<Document> getFile(String filePath) {
        return documentWebService.getFile(filePath);
    }

    public Map<String, String> getHeaders() {
        return documentWebService.getHeaders();
    }
}
