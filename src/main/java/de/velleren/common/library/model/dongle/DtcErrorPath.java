/*
 * A base description plus an isodesc field, used by DtcDiax for error path and kind.
 */
package de.velleren.common.library.model.dongle;

public class DtcErrorPath extends DtcBaseDescription {
    private String isodesc;
}
