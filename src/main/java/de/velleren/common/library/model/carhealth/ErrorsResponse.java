/*
 * Gson model holding an exposed list of Error entries, left null when the JSON carries no errors
 * field.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ErrorsResponse {
    @Expose
    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }
}
