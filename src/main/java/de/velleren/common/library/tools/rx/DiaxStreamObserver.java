package de.velleren.common.library.tools.rx;

import de.velleren.common.library.model.diax.response.DiaxResponseBase;

import rx.Observer;

import timber.log.Timber;

/**
 * Subclasses supply onNext. Completion is ignored, and errors go to Timber.i with the class name
 * prefixed to errorMsg.
 */
public abstract class DiaxStreamObserver<T extends DiaxResponseBase> implements Observer<T> {

    private final String errorMsg;

    public DiaxStreamObserver(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "DiaxStreamObserver: " + errorMsg);
    }
}
