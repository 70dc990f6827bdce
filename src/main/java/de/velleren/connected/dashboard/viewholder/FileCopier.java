/*
 * Copies each file that passes through the stream into the loader's specific path, keeping the
 * file name.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.tools.DiaxFileHandler;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

class FileCopier implements Action1<File> {
    final ContentSetLoader contentSetLoader;

    FileCopier(ContentSetLoader aLoader) {
        contentSetLoader = aLoader;
    }

    @Override
    public void call(File file) {

        try {
            DiaxFileHandler.copyFile(file, new File(contentSetLoader.loader.specificPath, file.getName()));
        } catch (IOException e) {

            // Rethrowing the exception unchecked lets the surrounding operator turn the copy
            // failure into an onError for the stream.
            throw new RuntimeException(e);
        }

    }
}
