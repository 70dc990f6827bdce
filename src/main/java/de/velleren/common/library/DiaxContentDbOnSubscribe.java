/*
 * Checks at subscription time whether a file of the given name exists in the given directory. It
 * emits the file if so and then completes; a missing file just completes with no item.
 */
package de.velleren.common.library;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * RxJava On Subscribe implementation which emits the database file for given filename and directory if it exists
 */
class DiaxContentDbOnSubscribe implements Observable.OnSubscribe<File> {

    final String fileName;
    final File directory;
    final ConnectedVehicleProvider provider;

    DiaxContentDbOnSubscribe(ConnectedVehicleProvider provider,
                             final String fileName,
                             final File directory) {
        this.provider = provider;
        this.fileName = fileName;
        this.directory = directory;
    }

    @Override
    public void call(Subscriber<? super File> subscriber) {
        // A null argument is reported through onError with a NullPointerException instead of being
        // thrown.
        if (fileName != null && directory != null) {
            try {
                final File file = new File(directory, fileName);
                if (file.exists()) {
                    subscriber.onNext(file);
                }
            } catch (final Throwable t) {
                subscriber.onError(t);
                // Returns so that onCompleted is never sent after onError.
                return;
            }
            subscriber.onCompleted();
        } else {
            subscriber.onError(new NullPointerException("One of the arguments is null! Filename=" +
                    fileName + " or directory=" + directory));
        }
    }
}
