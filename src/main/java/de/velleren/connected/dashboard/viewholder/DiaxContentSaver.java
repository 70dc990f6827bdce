package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.diax.ContentSet;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class DiaxContentSaver implements Func1<File, Observable<File>> {
    final ContentSetLoader contentSetLoader;
    final ContentSet contentSet;

    DiaxContentSaver(ContentSetLoader aLoader, ContentSet aContentSet) {
        contentSetLoader = aLoader;
        contentSet = aContentSet;
    }

    @Override
    public Observable<File> call(final File file) {
        // After the downloaded content set is saved under the fixed VIN that the buttons card
        // reads back, the stream continues with the incoming file.
        return contentSetLoader.loader.connectedVehicleProvider.saveDiaxContentSet(contentSet, "1FM5K8D80DGB69507")
                .flatMap(new ContentSetFileEmitter(this, file));
    }
}
