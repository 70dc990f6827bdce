/*
 * Sends Volley requests over OkHttp and supplies the header maps those requests carry. The
 * constructor builds the OkHttp client, adds a logging interceptor when enabled, and starts a
 * queue it owns. callMethod enqueues a request on whichever queue is current, and setQueue can
 * swap in another one. The header methods build a new map on each call, and two of them read the
 * stored token through the held Context and Gson.
 */
package de.velleren.common.library.managers.services.webservice;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.misc.Endpoint;
import de.velleren.common.library.tools.HeadlessLoggingInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class WebService {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private static final String DEFAULT_CACHE_DIR = "volley";

    final Context context;

    final Endpoint endpoint;

    final Gson gson;

    private RequestQueue queue = null;

    private RequestQueue ownedQueue = null;

    public WebService(Context context, Gson gson, Endpoint endpoint) {
        this.context = context;
        this.endpoint = endpoint;
        this.gson = gson;

        final OkHttpClient okHttpClient = new OkHttpClient();

        // The interceptor is added only when either library flag is set.
        if (VellerenLibrary.optionOne || VellerenLibrary.optionTwo) {
            HeadlessLoggingInterceptor headlessLoggingInterceptor = new HeadlessLoggingInterceptor(new HeadlessLoggingInterceptor.Logger() {
                @Override
                public void log(String output, int code) {
                    // A status below 300 is logged at debug under NetworkCall; anything else, such
                    // as 404, is logged at error under NetworkCallError.
                    if (code < 300) {
                        Timber.tag("NetworkCall").d(output);
                    } else {
                        Timber.tag("NetworkCallError").e(output);
                    }
                }
            });
            headlessLoggingInterceptor.setLevel(HeadlessLoggingInterceptor.Level.BODY_ONLY);
            okHttpClient.interceptors().add(headlessLoggingInterceptor);
        }

        final OkHttpStack httpStack = new OkHttpStack(okHttpClient);
        queue = createRequestQueue(httpStack);
        // Keeping the built queue here lets setQueue stop it; a queue passed in from outside is
        // never stopped by this class.
        ownedQueue = queue;
    }

    /**
     * Creates and starts the {@link RequestQueue} used by this instance.
     *
     * @param httpStack The HTTP stack to use.
     * @return The {@link RequestQueue}.
     */
    RequestQueue createRequestQueue(HttpStack httpStack) {
        final File rootCache = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        // The ExecutorDelivery on one background thread replaces Volley's main-thread delivery, so
        // request callbacks and subscriber calls run off the UI thread, one at a time. Four
        // threads do the network dispatch.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(rootCache, (byte) 0),
                new BasicNetwork(httpStack), DEFAULT_NETWORK_THREAD_POOL_SIZE,
                new ExecutorDelivery(Executors
                        .newSingleThreadExecutor()));
        // The queue is started before it is returned, so requests enqueued right after
        // construction dispatch at once.
        queue.start();
        return queue;
    }

    public void callMethod(GsonRequest request){
        queue.add(request);
    }

    public void callMethod(StringRequest request){
        queue.add(request);
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public Gson getGson() {
        return gson;
    }

    public Context getContext() {
        return context;
    }

    public void setQueue(RequestQueue queue) {
        // Only the self-built queue is stopped, and only when a different queue replaces it;
        // passing it back leaves it running. After one swap ownedQueue is null, so later swaps
        // stop nothing.
        if (ownedQueue != null && ownedQueue != queue) {
            ownedQueue.stop();
            ownedQueue = null;
        }
        this.queue = queue;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is reread from account preferences on every call, so a refreshed token is used
        // without building a new service. The Authorization value is the token type, a space and
        // the access token, or the text null when no token is stored.
        final Token token = Token.retrieve(AccountManager.getPreferences(context), gson);
        //auth
        headers.put("Authorization", (token != null) ? token.getTokenType() + " " + token.getAccessToken() : "null");
        //accepts
        headers.put("Accept", "application/json");
        headers.put("Encoding", "UTF-8");
        return headers;
    }

    public Map<String, String> getDiaxDownloadHeaders() {
        // Unlike getHeaders, this sets no Accept header; gzip and deflate are advertised instead.
        Map<String, String> headers = new ArrayMap<>();
        final Token token = Token.retrieve(AccountManager.getPreferences(context), gson);
        //auth
        headers.put("Authorization", (token != null) ? token.getTokenType() + " " + token.getAccessToken() : "null");
        //accepts
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("Encoding", "UTF-8");
        return headers;
    }

    public Map<String, String> getSimpleHeaders() {
        // Same as getHeaders without Authorization, so no token lookup happens.
        Map<String, String> headers = new HashMap<>();
        //accepts
        headers.put("Accept", "application/json");
        headers.put("Encoding", "UTF-8");
        return headers;
    }

    public Map<String, String> getEmptyContentHeaders() {
        Map<String, String> headers = new HashMap<>();
        //accepts
        headers.put("Accept", "application/json");
        headers.put("Encoding", "UTF-8");
        // An explicit Content-Type takes precedence in GsonRequest over the type it would infer
        // from the body.
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

}
