/*
 * Unpacks downloaded zip bytes for one content entry into a file in the temp directory and emits
 * that file. Its bytes are streamed through Okio into a file named by the entry's
 * databaseFileName.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.diax.ContentEntry;
import de.velleren.common.library.tools.DiaxFileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class ContentEntryUnzipper implements Func1<byte[], Observable<File>> {
    final ContentSetLoader contentSetLoader;
    final ContentEntry contentEntry;

    ContentEntryUnzipper(ContentSetLoader aLoader, ContentEntry aEntry) {
        contentSetLoader = aLoader;
        contentEntry = aEntry;

    }

    @Override
    public Observable<File> call(byte[] zbyte) {
        try {

            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zbyte));


            // Positions the stream at the first archive entry; only that entry is read, and any
            // later entries are skipped.
            zis.getNextEntry();
            // The sink opens the file without appending, so an existing file with this name in the
            // temp directory is overwritten.
            File file = new File(DiaxFileHandler.getDiaxTempDir(contentSetLoader.loader.context).getPath(), contentEntry.databaseFileName());

            BufferedSource source = Okio.buffer(Okio.source(zis));
            Sink sink = Okio.sink(file);
            try {
                source.readAll(sink);
            } finally {
                sink.close();
                source.close();
                zis.close();
            }
            return Observable.just(file);
        } catch (IOException e) {
            // Read and write failures are logged and end the stream with an error.
            Timber.i(e, "QQ");
            return Observable.error(e);
        }
    }
}
