package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;
import de.velleren.common.library.model.CurrencyValue;
import de.velleren.common.library.model.Timestamp;

/**
 * A cost's amount and currency (from CurrencyValue), with the cost's id and date.
 */
public class CostTiny extends CurrencyValue {
    @Expose
    private Long costId;
    @Expose
    private Timestamp date;
}
