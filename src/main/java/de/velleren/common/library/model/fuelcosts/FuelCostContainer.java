/*
 * Gson model wrapping a list of Price entries under the JSON field name price, which is singular
 * even though it holds a list.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;
import java.util.List;

public class FuelCostContainer {
    @Expose
    private List<Price> price;

    public List<Price> getPrice() {
        return price;
    }

    public void setPrice(List<Price> price) {
        this.price = price;
    }
}
