/*
 * Keeps one shared Picasso instance. Its image requests go through an OkHttp client with a disk
 * cache and an interceptor that adds an Authorization header from the stored account token.
 * getInstance builds the client and Picasso on first use and refreshes the interceptor's token
 * when the token changes. hasCachedFile searches the same client's cache for a URL. All state
 * lives in static fields, so every caller shares one client, cache and token.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Token;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Supplies Picasso instances with various specialities
 */
public class ImageHandler {


    /**
     * The access token last handed to the interceptor, compared with the stored token to detect a
     * change.
     */
    private static String lastToken;
    private static Picasso instance;
    private static OkHttpClient picassoClient;
    private static AuthorizationInterceptor interceptor;

    /**
     * Get instance of Picasso. Create a new authenticated instance, if necessary.
     *
     * @param context applications context
     * @return instance
     */
    public static Picasso getInstance(Context context, AccountDataProvider accountDataProvider) {
        String optToken;
        Token token = Token.retrieve(AccountManager.getPreferences(context), accountDataProvider.getAccountManager().getGson());

        // With no stored token, the last token string stands in. An existing instance therefore
        // keeps its header unless no token was ever seen.
        if (token == null) {
            optToken = lastToken;
        } else {
            optToken = token.getAccessToken();
        }

        // A null token string always takes this branch, so while no token exists, each call resets
        // the interceptor's token to null.
        if (instance == null || optToken == null || !optToken.equals(lastToken)) {
            lastToken = optToken;
            if (instance == null) {
                setCache(context);
                Picasso.Builder builder = new Picasso.Builder(context);
                builder.downloader(new OkHttpDownloader(picassoClient));
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        Timber.v(e, "ImageHandler Image Load Exception : %s", e);
                    }
                });
                instance = builder.build();

                interceptor = new AuthorizationInterceptor();
                /*
                 * remove all existing interceptors before adding the authorization one
                 */
                picassoClient.interceptors().clear();
                picassoClient.interceptors().add(interceptor);
            }
            interceptor.setTokenObject(token);
        }
        return instance;
    }

    /**
     * setCache builds a fresh client only while no Picasso instance exists. URL matching ignores
     * case, and an IOException while listing URLs is logged and reported as not cached.
     */
    public static boolean hasCachedFile(Context context, String fileUrl) {
        setCache(context);
        try {
            Cache cache = picassoClient.getCache();
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                String url = urls.next();
                if (url.equalsIgnoreCase(fileUrl)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Timber.i(e, "ImageHandler IOexception");
        }
        return false;
    }

    private static File httpCacheDir;

    /**
     * Replaces the client on every call until getInstance builds Picasso. After that the existing
     * client is kept, so Picasso and hasCachedFile share it. The cache directory is resolved only
     * once.
     */
    static void setCache(Context context) {
        if (instance == null) {
            picassoClient = new OkHttpClient();
            if (httpCacheDir == null) {
                httpCacheDir = createDefaultCacheDir(context, "images");
            }
            // The maximum cache size is 20 * 1024 * 1024 = 20,971,520 bytes.
            Cache cache = new Cache(httpCacheDir, 20 * 1024 * 1024);
            picassoClient.setCache(cache);
        }
    }

    /**
     * Returns the folder under the application cache directory even if mkdirs fails.
     */
    static File createDefaultCacheDir(Context context, String cacheDirName) {
        File cache = new File(context.getApplicationContext().getCacheDir(), cacheDirName);
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    static class AuthorizationInterceptor implements Interceptor {

        private Token tokenObject = null;

        private AuthorizationInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Each header replaces any existing header of the same name. With no token, the
            // Authorization value is the literal string null; otherwise it is the token type, a
            // space, and the access token.
            return chain.proceed(chain.request()
                            .newBuilder()
                            .header("Content-Type", "application/json")
                            .header("Encoding", "UTF-8")
                            .header("Authorization", tokenObject != null ? tokenObject.getTokenType() + " " + tokenObject.getAccessToken() : "null")
                            .build()
            );
        }

        public void setTokenObject(Token tokenObject) {
            this.tokenObject = tokenObject;
        }
    }

}
