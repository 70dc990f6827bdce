/*
 * Base for responses that carry a boolean status read from a BooleanValue.
 */
package de.velleren.common.library.model.diax.response;

import de.velleren.common.library.model.diax.response.misc.BooleanValue;

class DiaxResponseWithBooleanValue extends DiaxResponseBase {

    BooleanValue value;

    /**
     * Throws a NullPointerException if value is null, so check isMissing first.
     */
    public boolean getValue() {
        return value.getStatus();
    }

    @Override
    public boolean isMissing() {
        return value == null || super.isMissing() || value.isMissing();
    }
}
