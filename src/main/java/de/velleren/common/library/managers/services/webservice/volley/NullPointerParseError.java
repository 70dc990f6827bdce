/*
 * Volley error holding the network response, raised when Gson parses a success body to null.
 */
package de.velleren.common.library.managers.services.webservice.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class NullPointerParseError extends VolleyError {
    public NullPointerParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
