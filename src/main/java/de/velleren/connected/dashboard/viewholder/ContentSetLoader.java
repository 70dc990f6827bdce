/*
 * For one content set, requests the content of its first entry from the web service, unzips it to
 * a temp file, copies that file to the configured folder, saves the content set and then emits the
 * file. The loader supplies the service, request data, context and target path.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.diax.ContentEntry;
import de.velleren.common.library.model.diax.ContentRequest;
import de.velleren.common.library.model.diax.ContentSet;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class ContentSetLoader implements Func1<ContentSet, Observable<File>> {
    final DiaxConfigLoader loader;

    ContentSetLoader(DiaxConfigLoader aEmitter) {
        loader = aEmitter;
    }

    @Override
    public Observable<File> call(ContentSet contentSet) {

        // Only the first entry is used, and an empty array throws here.
        final ContentEntry contentEntry = contentSet.getEntry()[0];

        ContentRequest request = new ContentRequest(contentEntry, loader.vr);

        return loader.diaxWebService.getDiaxContent("1.5", request, "bcd-gm")
                .flatMap(new ContentEntryUnzipper(this, contentEntry))
                .doOnNext(new FileCopier(this))
                .flatMap(new DiaxContentSaver(this, contentSet));

    }
}
