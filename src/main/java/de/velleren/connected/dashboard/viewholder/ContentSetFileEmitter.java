/*
 * Replaces whatever content set a save emits with the file given at construction, so the save
 * stream continues with the downloaded file; the content set itself is ignored.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.diax.ContentSet;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class ContentSetFileEmitter implements Func1<ContentSet, Observable<File>> {
    final DiaxContentSaver saver;
    final File file;

    ContentSetFileEmitter(DiaxContentSaver aBveSaver, File file) {
        saver = aBveSaver;
        this.file = file;
    }

    @Override
    public Observable<File> call(ContentSet contentSet) {
        return Observable.just(file);

    }
}
