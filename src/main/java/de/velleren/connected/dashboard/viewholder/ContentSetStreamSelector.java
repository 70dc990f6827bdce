/*
 * Chooses where a content file comes from. With no content set it uses the download stream
 * directly; otherwise it first asks the provider for an existing database file under the specific
 * path and falls back to the download.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.model.diax.ContentSet;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class ContentSetStreamSelector implements Func1<ContentSet, Observable<File>> {
    final ButtonsViewHolder holder;
    final Observable downloadingStream;
    final ConnectedVehicleProvider connectedVehicleProvider;
    final File specificPath;

    ContentSetStreamSelector(ButtonsViewHolder aHolder, Observable aDownloadingStream, ConnectedVehicleProvider aConnectedVehicleProvider, File aSpecificPath) {
        holder = aHolder;
        downloadingStream = aDownloadingStream;
        connectedVehicleProvider = aConnectedVehicleProvider;
        specificPath = aSpecificPath;
    }

    @Override
    public Observable<File> call(ContentSet contentSet) {
        if (contentSet == null) {
            return downloadingStream;
        } else {
            // concat subscribes to the download only after the lookup completes, and first() takes
            // a single item, so if the lookup emits a file the download never starts; if neither
            // emits, first() fails with NoSuchElementException.
            return Observable.concat(connectedVehicleProvider.hasDiaxContentDb(contentSet.getEntry()[0].databaseFileName(), specificPath), downloadingStream).first();
        }
    }
}
