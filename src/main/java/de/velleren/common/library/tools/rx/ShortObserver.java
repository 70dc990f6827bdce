/*
 * Observer base with empty completion; subclasses supply onNext and onError.
 */
package de.velleren.common.library.tools.rx;

import rx.Observer;

public abstract class ShortObserver<T> implements Observer<T> {
    @Override
    public void onCompleted() {
        // not needed
    }
}
