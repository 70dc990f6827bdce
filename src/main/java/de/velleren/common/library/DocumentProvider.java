package de.velleren.common.library;

import android.content.Context;

import com.google.gson.Gson;

import de.velleren.common.library.managers.DocumentsManager;
import de.velleren.common.library.model.account.Document;
import de.velleren.common.library.model.account.Image;
import de.velleren.common.library.model.account.Token;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Provides a convenient access to {@link de.velleren.common.library.managers.DocumentsManager} that
 * takes
 * care of all the documents handling
 */
public class DocumentProvider {

    private final Gson gson;
    /**
     * Package-private, so classes in this package can reach the manager directly, as
     * getDocumentManager does for others.
     */
    final DocumentsManager documentsManager;
    private final Context context;

    public DocumentProvider(VellerenLibrary library) {
        documentsManager = new DocumentsManager(library.getWebService(), library.getDatabase(), library.getGson());
        context = library.getContext();
        gson = library.getGson();
    }

    public DocumentsManager getDocumentManager() {
        return documentsManager;
    }

    /**
     * Retrieve basic information about a single document.
     *
     * @param documentId     identifier for the document
     * @param dataprovider to refresh active token for current account
     * @return document object observable if document found. Otherwise, error
     */
    public Observable<Document> getDocument(final String documentId, AccountDataProvider dataprovider) {
        // The emitted Token is ignored, and only documentId reaches the manager. The token call
        // exists so the active token is refreshed before the request, as the parameter doc says.
        return dataprovider.callActiveToken()
                .flatMap(new Func1<Token, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Token token) {
                        return documentsManager.getDocument(documentId);
                    }
                });

    }

    /**
     * Add a document for the current account
     *
     * @param image      Image object to be added to the account.Contains all properties for
     *                   the document
     * @param dataprovider to refresh active token for current account
     * @return the added document or an error
     */
    public Observable<Document> addDocument(final Image image, AccountDataProvider dataprovider) {
        // Same pattern as getDocument: the token is ignored and the image is passed through as
        // given.
        return dataprovider.callActiveToken()
                .flatMap(new Func1<Token, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Token token) {
                        return documentsManager.addDocument(image);
                    }
                });
    }

    /**
     * Update a single document's basic information.
     *
     * @param document     document object.contains the properties to be updated for the document
     * @param dataprovider to refresh active token for current account
     * @return document object containing updated information.Or an error
     */
    public Observable<Document> updateDocument(final Document document, AccountDataProvider dataprovider) {
        // Same pattern: the token is ignored and the document is passed through as given.
        return dataprovider.callActiveToken()
                .flatMap(new Func1<Token, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Token token) {
                        return documentsManager.updateDocument(document);
                    }
                });
    }


    /**
     * Delete a single document
     *
     * @param documentId   identifier of the document to be deleted
     * @param dataprovider to refresh active token for current account
     * @return document observable or an error if not deleted
     */
    public Observable<Document> deleteDocument(final String documentId, AccountDataProvider dataprovider) {
        // Same pattern: the token is ignored and only documentId is used.
        return dataprovider.callActiveToken()
                .flatMap(new Func1<Token, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Token token) {
                        return documentsManager.deleteDocument(documentId);
                    }
                });
    }

    /**
     * Retrieves a file
     *
     * @param fileId       {@link String}
     * @param dataprovider {@link AccountDataProvider}
     * @return {@link Observable<Document>} with the file
     */
    public Observable<Document> getFile(final String fileId, AccountDataProvider dataprovider) {
        // Same pattern: the token is ignored and only fileId is used.
        return dataprovider.callActiveToken()
                .flatMap(new Func1<Token, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Token token) {
                        return documentsManager.getFile(fileId);
                    }
                });
    }

    /**
     * Exposes the http headers needed for http request to retrieve document related data
     *
     * @return {@link Map<String, String>} of all the headers
     */
    public Map<String, String> getHeaders() {
        // Synchronous variant. It returns the manager's headers at once without going through the
        // account's token.
        return documentsManager.getHeaders();
    }


    /**
     * Exposes the http header for the current active token. Data needed to get values for the
     * headers need to be asynchronously retrieved
     *
     * @param accountDataProvider that has the active token
     * @return an {@link Observable<Map<String, String>>} that is emitted only in case of active
     * token
     */
    public Observable<Map<String, String>> getHeaders(AccountDataProvider accountDataProvider) {
        return accountDataProvider.callActiveToken().flatMap(new Func1<Token, Observable<Map<String, String>>>() {
            public Observable<Map<String, String>> call(Token token) {
                // The headers are read from the manager when a token arrives, not when getHeaders
                // is called. They are the same map source the synchronous variant uses.
                return Observable.just(documentsManager.getHeaders());
            }
        });
    }
}
