/*
 * Passed to retryWhen: each error from the source is turned into a delayed signal that
 * resubscribes, until the error count reaches maxRetries, at which point the error is passed on.
 */
package de.velleren.common.library.tools.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

// example of retry usage  .retryWhen(new RetryWithDelay(RETRY_ATTEMPTS, RETRY_DELAY));
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    final   int maxRetries;
    final   int delayMillis;
    /**
     * Counts the errors seen by this instance; it is only ever incremented.
     */
    int     retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        retryCount = 0;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errorObservable) {
        return errorObservable.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // With maxRetries 3, errors one and two retry and the third fails, so there are at
                // most maxRetries - 1 retries.
                if (++retryCount < maxRetries) {
                    // The timer's single emission after the delay tells retryWhen to resubscribe.
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
