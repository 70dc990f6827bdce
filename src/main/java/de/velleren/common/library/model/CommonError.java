/*
 * Maps the JSON body of a failed Volley response onto status, reason, message and cause fields.
 */
package de.velleren.common.library.model;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class CommonError {

    @Expose
    private int status;
    @Expose
    private String reason;
    @Expose
    private String message;
    @Expose
    private String cause;

    /**
     * Returns null when the error, its network response or its body is null. Otherwise the body is
     * decoded with the platform default charset and parsed by Gson.
     */
    public static CommonError parseError(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            String responseBody = new String(error.networkResponse.data);
            Gson gson = new Gson();

            return gson.fromJson(responseBody, CommonError.class);
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }
}
