/*
 * Sends an optional UTF-8 string body with caller-supplied headers and turns the reply into an
 * object of the target class, or raw bytes, for an RxJava Subscriber. Volley calls getHeaders,
 * getBody and getBodyContentType while sending, and calls parseNetworkResponse on a worker thread.
 * A success result reaches deliverResponse and then onResponse, which emits onNext and
 * onCompleted. Any error result, including those built while parsing, goes to the
 * GsonRequestErrorListener given to the superclass, which calls onError on the same subscriber.
 */
package de.velleren.common.library.managers.services.webservice.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.model.VellerenError;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

import timber.log.Timber;

public class GsonRequest<T> extends Request<T> implements Response.Listener<T> {

    /**
     * Default charset for JSON request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Gson comes from the library singleton and not from WebService, so VellerenLibrary must exist
     * before any request is built.
     */
    private final Gson gson = VellerenLibrary.getInstance().getGson();

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final String mRequestBody;
    private final Subscriber<T> subscriber;

    /**
     * Make a request without a body and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Class<T> clazz, Subscriber cb, Map<String, String> headers) {
        // The error listener and the success path share cb, so both outcomes reach one subscriber;
        // listener is this, which routes deliverResponse to onResponse.
        super(method, url, new GsonRequestErrorListener(cb));
        this.clazz = clazz;
        this.listener = this;
        // Without a body, getBody returns null, and the content type is inferred as
        // form-urlencoded unless the headers name one.
        mRequestBody = null;
        subscriber = cb;
        this.headers = headers;
    }

    /**
     * Make a request with the given body and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, String requestBody, Class<T> clazz, Subscriber cb, Map<String, String> headers) {
        super(method, url, new GsonRequestErrorListener(cb));
        this.clazz = clazz;
        this.listener = this;
        this.mRequestBody = requestBody;
        subscriber = cb;
        this.headers = headers;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public int getMethod() {
        return super.getMethod();
    }

    /**
     * Any value outside the nine Volley method constants yields NOT_ALLOWED.
     */
    protected String getMethodName() {
        String value;
        switch (getMethod()) {
            case Method.DEPRECATED_GET_OR_POST:
                value = "DEPRECATED_GET_OR_POST";
                break;
            case Method.GET:
                value = "GET";
                break;
            case Method.POST:
                value = "POST";
                break;
            case Method.PUT:
                value = "PUT";
                break;
            case Method.DELETE:
                value = "DELETE";
                break;
            case Method.HEAD:
                value = "HEAD";
                break;
            case Method.OPTIONS:
                value = "OPTIONS";
                break;
            case Method.TRACE:
                value = "TRACE";
                break;
            case Method.PATCH:
                value = "PATCH";
                break;
            default:
                value = "NOT_ALLOWED";
                break;
        }
        return value;
    }

    private String getContentTypeFromHeaders(Map<String, String> headers) {
        // The lookup uses the exact key Content-Type, so a key in another letter case falls
        // through to inference.
        if (headers != null && headers.containsKey("Content-Type")) {
            return headers.get("Content-Type");
        }

        // A body beginning with { or [, or an empty body, gives application/json, while a=1&b=2 or
        // a null body gives form-urlencoded, each with Volley's params encoding as the charset.
        boolean isJson = mRequestBody != null
                && (TextUtils.isEmpty(mRequestBody) || mRequestBody.startsWith("{") || mRequestBody.startsWith("["));
        return isJson ? "application/json; charset=" + getParamsEncoding() : "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public Map<String, String> getHeaders() {
        // With no caller headers, a new map holding only Accept is built on each call.
        if (headers == null) {
            Map<String, String> defaultHeaders = new HashMap<>();
            defaultHeaders.put("Accept", "*/*;");
            return defaultHeaders;
        }
        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            // An encoding failure is only logged, and null is returned just as for a missing body.
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // For a byte[] target on 200, 202 or 204 the raw bytes are returned undecoded. Any
            // other value takes the text path below and ends as a VellerenError.
            if (clazz.getSimpleName().equals("byte[]") &&
                    (response.statusCode == HttpURLConnection.HTTP_OK || response.statusCode == HttpURLConnection.HTTP_ACCEPTED || response.statusCode == HttpURLConnection.HTTP_NO_CONTENT)) {
                Timber.d("Diax content downloaded successfully!");
                // The unchecked cast holds because clazz is byte[] here; cache headers are parsed
                // just as on the JSON path.
                return Response.success((T) response.data, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                String json = new String(
                        response.data, HttpHeaderParser.parseCharset(response.headers));
                if (response.statusCode == HttpURLConnection.HTTP_OK || response.statusCode == HttpURLConnection.HTTP_ACCEPTED || response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    //an empty 202/204 body is treated as an ok status
                    if ((response.statusCode == HttpURLConnection.HTTP_ACCEPTED || response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) && json.equals("")) {
                        // Without this, Gson would parse the empty text to null and the request
                        // would fail with NullPointerParseError.
                        json = "{\"status\": \"ok\"}";
                    }
                    T parsedObject = gson.fromJson(json, clazz);
                    // Gson gives null for an empty or literal null body, so an empty 200 ends
                    // here, as does any 202 or 204 whose body is the text null.
                    if (parsedObject == null) {
                        return Response.error(new NullPointerParseError(response));
                    }
                    return Response.success(parsedObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // Any value other than 200, 202 or 204 wraps the whole response in a
                    // VellerenError, which reaches the subscriber through onError.
                    return Response.error(new VellerenError(response));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Both caught failures become a ParseError wrapping the exception, which reaches the
            // subscriber through onError.
            Timber.i(e, "UnsupportedEncodingException");
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Timber.i(e, "JsonSyntaxException");
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        // getHeaders is used rather than the field, so with no caller headers the default map
        // applies and the type is inferred from the body.
        return getContentTypeFromHeaders(getHeaders());
    }

    @Override
    public void onResponse(T response) {
        // Each success emits one item and then completes the stream.
        subscriber.onNext(response);
        subscriber.onCompleted();
    }


}
