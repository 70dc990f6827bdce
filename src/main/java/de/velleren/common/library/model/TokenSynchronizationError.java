/*
 * Checked exception for token synchronisation errors. Its four constructors pass their arguments
 * straight to Exception.
 */
package de.velleren.common.library.model;

public class TokenSynchronizationError extends Exception {
    public TokenSynchronizationError(){
        super();
    }

    public TokenSynchronizationError(String exceptionMessage){
        super(exceptionMessage);
    }

    public TokenSynchronizationError(String exceptionMessage, Throwable reason){
        super(exceptionMessage, reason);
    }

    public TokenSynchronizationError(Throwable cause){
        super(cause);
    }
}
