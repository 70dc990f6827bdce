/*
 * Supplies, as an Observable, an array of Identifix entries for a vehicle id.
 */
package de.velleren.common.library.dongle.dtc;

import de.velleren.common.library.model.carhealth.Identifix;

import rx.Observable;

public interface IdentifixFunc {
    Observable<Identifix[]> getIdentifix(String vehicleId);
}
