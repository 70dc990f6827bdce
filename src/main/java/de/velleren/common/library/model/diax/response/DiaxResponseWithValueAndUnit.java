/*
 * Base for numeric responses that may carry a unit. The value is converted to SI form when a unit
 * is present and used as is otherwise.
 */
package de.velleren.common.library.model.diax.response;

import de.velleren.common.library.model.diax.response.misc.Unit;
import de.velleren.common.library.model.diax.response.misc.Value;

import timber.log.Timber;

class DiaxResponseWithValueAndUnit extends DiaxResponseBase {
    Value value;
    Unit unit;

    /**
     * For example, -3 is logged and returned as 0, while 5 with a unit returns
     * unit.convertUnitToSI(5). The sign is checked before conversion, and a null value throws.
     */
    public double getValue() {
        double result = 0;

        if (value.doubleValue() < 0) {
            Timber.d("Negative value from diax '%s' changed to 0", value.doubleValue());
        } else {
            result = unit != null ? unit.convertUnitToSI(value.doubleValue()) : value.doubleValue();
        }

        return result;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * Reports missing when value is null, when the base flag is set or when the value itself is
     * missing. Whether the unit is null is not checked.
     */
    @Override
    public boolean isMissing() {
        return value == null || super.isMissing() || value.isMissing();
    }

}
