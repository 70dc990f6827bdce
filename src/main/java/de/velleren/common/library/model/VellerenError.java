/*
 * A VolleyError subtype whose constructors pass their arguments straight through. With the
 * response constructor, the response can be handed to CommonError.parseError.
 */
package de.velleren.common.library.model;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class VellerenError extends VolleyError {
    public VellerenError(){
        super();
    }

    public VellerenError(NetworkResponse response){
        super(response);
    }

    public VellerenError(String exceptionMessage){
        super(exceptionMessage);
    }

    public VellerenError(String exceptionMessage, Throwable reason){
        super(exceptionMessage, reason);
    }

    public VellerenError(Throwable cause){
        super(cause);
    }
}
