package de.velleren.common.library.tools.rx;

import rx.Observer;

import timber.log.Timber;

/**
 * Items and completion are ignored. Only errors are handed to Timber.i, with the tag given to the
 * constructor.
 */
public class ErrorObserver<T> implements Observer<T> {

    private String tag = "common error";

    public ErrorObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, tag);
    }

    @Override
    public void onNext(T t) {

    }
}
