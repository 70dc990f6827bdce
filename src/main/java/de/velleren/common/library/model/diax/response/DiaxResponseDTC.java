/*
 * Response type carrying an array of trouble codes, which is null when none were parsed.
 */
package de.velleren.common.library.model.diax.response;

import de.velleren.common.library.model.dongle.DtcDiax;

class DiaxResponseDTC extends DiaxResponseBase {
    DtcDiax[] dtcs;

    public DtcDiax[] getDtcs() {
        return dtcs;
    }
}
