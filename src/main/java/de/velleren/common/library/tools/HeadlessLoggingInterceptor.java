/*
 * Wraps each OkHttp call to write a readable trace through the supplied Logger: the request line,
 * headers and body, then the response line with its timing, headers and a peek at its body. The
 * level is read once per call, and it alone decides which parts are written. Request-side lines
 * carry status -1 and response-side lines carry the response code. The response body is buffered
 * and copied rather than consumed, so the caller can still read it afterwards.
 */
package de.velleren.common.library.tools;

import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;

public final class HeadlessLoggingInterceptor implements Interceptor {

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines only.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs body only. (FOR DEBUG USE ONLY)
         * Log stream responses as truncated (100 byte chunk)
         */
        BODY_ONLY,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        ALL
    }

    /**
     * Receives one line per call; statusCode is -1 for request lines and the HTTP code for
     * response lines.
     */
    public interface Logger {
        void log(String msg, int statusCode);
    }


    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    /**
     * Volatile so setLevel from any thread affects the next call; defaults to NONE, so nothing is
     * logged until it is set.
     */
    private volatile Level level = Level.NONE;

    public HeadlessLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Any protocol other than HTTP/1.0 is printed as HTTP/1.1.
     */
    private static String protocolName(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    public final void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Copied to a local so one call sees a single level even if setLevel runs while it is in
        // flight.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.ALL || level == Level.BODY_ONLY;
        // Resulting flags: ALL gives body and headers, BODY_ONLY gives body only, HEADERS gives
        // headers only, and BASIC gives neither.
        boolean logHeaders = (logBody || level == Level.HEADERS) && level != Level.BODY_ONLY;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Falls back to HTTP/1.1 when the chain has no connection or the connection reports no
        // protocol.
        Protocol protocol = connection != null && connection.getProtocol() != null ? connection.getProtocol() : Protocol.HTTP_1_1;
        String requestStartMessage =
                "--> " + request.method() + ' ' + request.urlString() + ' ' + protocolName(protocol);
        // The size is shown on the start line only when headers are not logged; OkHttp reports -1
        // when the length is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage, -1);

        String requestEndMessage = "--> END " + request.method();
        if (logHeaders) {
            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                logger.log(headers.name(i) + ": " + headers.value(i), -1);
            }
        }

        if (logBody && hasRequestBody) {
            // Request body handling
            Buffer buffer = new Buffer();
            // Writes the body into a separate buffer only for printing; the request itself is
            // still passed on unchanged.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A Content-Type without a charset parameter keeps UTF-8.
                charset = contentType.charset(UTF8);
            }

            logger.log("", -1);
            logger.log(buffer.readString(charset), -1);
            requestEndMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestEndMessage, -1);

        long startNs = System.nanoTime();
        // Timing covers only the downstream chain, not the logging of the request.
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();

        // The body size is appended for BASIC and BODY_ONLY, because those levels write no
        // headers.
        logger.log("<-- " + protocolName(response.protocol()) + ' ' + response.code() + ' ' + response.message() + " ("
                + tookMs + "ms" + (!logHeaders ? ", " + responseBody.contentLength() + "-byte body" : "") + ')', response.code());

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                logger.log(headers.name(i) + ": " + headers.value(i), response.code());
            }
        }

        String responseEndMessage;
        if (logBody) {
            // Response body handling
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            //handle streams with size limit
            long length = Long.MAX_VALUE;
            // Only BODY_ONLY with a subtype containing "stream", such as application/octet-stream,
            // is capped at 100 bytes; otherwise Long.MAX_VALUE buffers the whole body.
            if (level == Level.BODY_ONLY
                    && contentType != null
                    && contentType.subtype().contains("stream")) {
                length = 100;
                logger.log("Truncated stream: ", response.code());
            }
            BufferedSource source = responseBody.source();
            // Buffers up to length bytes without consuming them from the source.
            source.request(length);
            Buffer buffer = source.buffer();

            // A declared length of 0 skips printing; an unknown length (-1) still prints.
            if (responseBody.contentLength() != 0) {
                logger.log("", response.code());
                // Reading a clone leaves the buffered bytes for the caller; for example, with 4096
                // bytes buffered and a cap of 100, only the first 100 are printed.
                logger.log(buffer.clone().readString(Math.min(length, buffer.size()), charset), response.code());
            }

            // Reports the bytes buffered, which can be more than the bytes printed.
            responseEndMessage = "<-- END HTTP (" + buffer.size() + "-byte body)";
        } else {
            responseEndMessage = "<-- END HTTP";
        }
        logger.log(responseEndMessage, response.code());

        return response;
    }

}
