/*
 * Wraps REST calls for documents and stored files as RxJava observables. Each public method builds
 * a GsonRequest for a URL under the endpoint's documents, delete-documents or files path. It sends
 * that request through the overridden callMethod, which sets timeout and caching before passing it
 * to the shared webService. Requests are built inside Observable.create, so nothing is sent until
 * someone subscribes, and each subscription sends a fresh request. Update is the only two-step
 * call: it reads the current record as a map, passes the map and the document to updateMap, then
 * PUTs that map.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.account.Document;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DocumentWebService extends OAuthBaseWebService {


    public DocumentWebService(WebService service) {
        super(service);
    }

    /**
     * Every request from this class goes through here with a 60,000 ms timeout and a retry count
     * of 0, so a timeout or failure is reported after the first attempt. The backoff multiplier is
     * 1 and response caching is off, so repeated reads always reach the server.
     */
    @Override
    public void callMethod(GsonRequest request) {
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        request.setShouldCache(false);
        webService.callMethod(request);
    }

    /**
     * The subscriber is handed to the request. The URL is the documents path, a slash and the id,
     * so id abc gives <documents>/abc.
     */
    public Observable<Document> getDocument(final String documentId) {
        return Observable.create(new Observable.OnSubscribe<Document>() {
            @Override
            public void call(Subscriber<? super Document> subscriber) {
                callMethod(new GsonRequest<Document>(
                        Request.Method.GET,
                        getEndpoint().getDocumentsUrl() + "/" + documentId,
                        Document.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Document> addDocument(final Document document) {
        return Observable.create(new Observable.OnSubscribe<Document>() {
            @Override
            public void call(Subscriber<? super Document> subscriber) {
                callMethod(new GsonRequest<Document>(
                        Request.Method.POST,
                        getEndpoint().getDocumentsUrl(),
                        getGson().toJson(document),
                        Document.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Document> updateDocument(final Document document) {
        // The URL, and so document.getId(), is read when updateDocument is called, not on
        // subscription. The same url serves both the read in getMap and the later PUT.
        final String url = getEndpoint().getDocumentsUrl() + "/" + document.getId();
        // concatMap handles each map emitted by getMap in order and waits for each inner PUT
        // observable to finish before starting the next.
        return getMap(url).concatMap(new Func1<LinkedTreeMap, Observable<? extends Document>>()
        {
            @Override
            public Observable<? extends Document> call(final LinkedTreeMap map)
            {
                // updateMap gets the map before it is serialised. The PUT body is the map, not the
                // document, so the body carries whatever the map holds after updateMap.
                updateMap(map, document);

                return Observable.create(new Observable.OnSubscribe<Document>() {
                    @Override
                    public void call(Subscriber<? super Document> subscriber) {
                        callMethod(new GsonRequest<Document>(
                                Request.Method.PUT,
                                url,
                                getGson().toJson(map),
                                Document.class,
                                subscriber,
                                getHeaders()));
                    }
                });
            }
        });
    }

    public Observable<Document> deleteDocument(final String documentId) {
        return Observable.create(new Observable.OnSubscribe<Document>() {
            @Override
            public void call(Subscriber<? super Document> subscriber) {
                callMethod(new GsonRequest<Document>(
                        Request.Method.DELETE,
                        getEndpoint().getDocumentsUrl() + "/" + documentId,
                        Document.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    /**
     * Uses the separate delete-documents path keyed by a user id rather than a document id, yet
     * still parses the reply as a Document.
     */
    public Observable<Document> deleteDocuments(final String userId) {
        return Observable.create(new Observable.OnSubscribe<Document>() {
            @Override
            public void call(Subscriber<? super Document> subscriber) {
                callMethod(new GsonRequest<Document>(
                        Request.Method.DELETE,
                        getEndpoint().getDeleteDocumentsUrl() + "/" + userId,
                        Document.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    /**
     * documentUrl is appended as given after the files path and a slash, so a value starting with
     * a slash yields a double slash in the URL.
     */
    public Observable<Document> getFile(final String documentUrl)
    {
        return Observable.create(new Observable.OnSubscribe<Document>() {
            @Override
            public void call(Subscriber<? super Document> subscriber) {
                callMethod(new GsonRequest<Document>(
                        Request.Method.GET,
                        getEndpoint().getFilesUrl() + "/" + documentUrl,
                        Document.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }
}
