/*
 * Gson model holding an exposed list of Result entries, each of which groups options under a type.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;
import java.util.List;

public class OptionTypes {
    @Expose
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
