package de.velleren.common.library.tools.rx;

import rx.Observer;

import timber.log.Timber;

/**
 * Like DiaxStreamObserver, but for any item type. Errors reach Timber.i prefixed with
 * "SubjectObserver: ".
 */
public abstract class SubjectObserver<T> implements Observer<T> {

    private final String errorMsg;

    public SubjectObserver(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void onCompleted() {
        //Ignored.
    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "SubjectObserver: " + errorMsg);
    }
}
