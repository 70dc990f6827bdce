/*
 * Base for responses carrying one numeric Value with no unit.
 */
package de.velleren.common.library.model.diax.response;

import de.velleren.common.library.model.diax.response.misc.Value;

import timber.log.Timber;

class DiaxResponseWithValue extends DiaxResponseBase {
    Value value;

    /**
     * A negative reading is logged and returned as 0, so callers never see a value below 0. A null
     * value throws, so check isMissing first.
     */
    public double getValue() {
        double result = 0;
        if (value.doubleValue() < 0) {
            Timber.d("Negative value from diax '%s' changed to 0", value.doubleValue());
        } else {
            result = value.doubleValue();
        }
        return result;
    }

    @Override
    public boolean isMissing() {
        return value == null || super.isMissing() || value.isMissing();
    }
}
