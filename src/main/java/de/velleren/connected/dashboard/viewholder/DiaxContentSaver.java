package de.velleren.connected.dashboard.viewholder;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class DiaxContentSaver implements Func1<File, Observable<File>> {
    final ContentSetLoader contentSetLoader;

    DiaxContentSaver(ContentSetLoader aLoader) {
        contentSetLoader = aLoader;
    }

    @Override
    public Observable<File> call(final File file) {
        // After the content set is saved under a fixed string, the stream continues with the
        // incoming file.
        return contentSetLoader.loader.connectedVehicleProvider.saveDiaxContentSet(null, "1FM5K8D80DGB69507")
                .flatMap(new ContentSetFileEmitter(this, file));
    }
}
