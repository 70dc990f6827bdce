/*
 * Immutable group of a base Error with its first and last occurrences and optional Identifix
 * entries.
 */
package de.velleren.common.library.model.carhealth;

public class BundledError {
    public final Error baseError;
    public final Error firstError;
    public final Error lastError;
    public final Identifix[] identifixes;

    /**
     * newError becomes firstError and oldError becomes lastError; identifixes is left null here.
     */
    public BundledError(Error baseError, Error newError, Error oldError) {
        this.baseError = baseError;
        this.lastError = oldError;
        this.firstError = newError;
        this.identifixes = null;
    }

    public BundledError(Error baseError, Error newError, Error oldError, Identifix[] identifixes) {
        this.baseError = baseError;
        this.lastError = oldError;
        this.firstError = newError;
        this.identifixes = identifixes;
    }
}
