package de.velleren.common.library.tools;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

/**
 * File helpers for diax content: copying, extracting a zip or gzip payload, locating a temp
 * directory and writing a file from a base string.
 */
public class DiaxFileHandler {

    /**
     * Copies file from source to target.
     *
     * @param source - file to be copied.
     * @param target - destination target of the file.
     */
    public static void copyFile(File source, File target) throws IOException {
        Source sourceFile = Okio.source(source);
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(target));
            try {
                sink.writeAll(sourceFile);
            } finally {
                sink.close();
            }
        } finally {
            sourceFile.close();
        }
    }

    /**
     * Extracts file from zip archive. Inside this package we assume, that zip will always have only one file inside.
     *
     * @param zipBytes  - byte array representation of a zip file.
     * @param rootPath  - path used for storing the file.
     * @param diaxEntry - name under which file is placed.
     * @return File object of extracted content from archive.
     * @throws IOException - unzip file exception
     */
    public static File unzipFile(byte[] zipBytes, File rootPath, String diaxEntry) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
        ZipInputStream str = new ZipInputStream(bais);
        // Only the first entry is read and any later entries are ignored. A null first entry is
        // taken to mean the bytes are not a zip.
        ZipEntry zipEntry = str.getNextEntry();
        Source source;

        if (zipEntry == null) {
            Timber.d("Next entry is empty, so it's probably not an archive, trying gzip.");
            // ZipInputStream has already consumed bytes while looking for an entry. reset rewinds
            // the ByteArrayInputStream to position 0 so gzip decoding starts at the first byte.
            bais.reset();
            GzipSource gzipSource = new GzipSource(Okio.source(bais));
            source = gzipSource;
        } else {
            Timber.d("Unzipping file from zip archive with a name: " + zipEntry);
            source = Okio.source(str);
        }

        File unzippedFile = new File(rootPath, diaxEntry);

        // A file with the target name is removed first. A failed delete is only logged and writing
        // still goes ahead.
        if (unzippedFile.exists()) {
            boolean deleted = unzippedFile.delete();
            if (!deleted) {
                Timber.e("Improperly deleted file with path: " + rootPath + " and name:" + diaxEntry);
            } else {
                Timber.d("Deleted file: " + rootPath + " with name: " + diaxEntry);
            }
        }

        BufferedSource sourceBuffer = Okio.buffer(source);
        try {
            Sink fileSink = Okio.sink(unzippedFile);
            try {
                sourceBuffer.readAll(fileSink);
            } finally {
                fileSink.close();
            }
        } finally {
            sourceBuffer.close();
            bais.close();
            str.close();
        }

        // An empty result counts as a failure: the file is deleted and an IOException is thrown,
        // so callers never get a zero-length file.
        if (unzippedFile.length() == 0) {
            unzippedFile.delete();
            throw new IOException("Following file's path had zero size: " + unzippedFile.toString() + ", aborting unzip procedure. ");
        }

        Timber.d("File was saved in following path: " + rootPath + " under name: " + diaxEntry);

        return unzippedFile;
    }

    /**
     * Retrieves location for storing temp files.
     *
     * @param context - context used for fetching information about file system.
     * @return File location of the temp dir.
     */
    public static File getDiaxTempDir(Context context) {
        // Fallback order: external cache dir, then internal cache dir when external is null, then
        // the files dir when the lookup throws.
        File cacheFolder;
        try {
            cacheFolder = context.getExternalCacheDir();
            if (cacheFolder == null) cacheFolder = context.getCacheDir();
        } catch (Exception e) {
            Timber.i(e, "Retrieval of cache folder failed!");
            cacheFolder = context.getFilesDir();
        }
        return cacheFolder;
    }

    /**
     * Converts base key to file observable.
     *
     * @param base      - base key string.
     * @param rootPath  - path used for storing the file.
     * @param diaxEntry - name under which file is placed.
     * @return File object of converted base key.
     */
    public static Observable<File> convertBaseFile(final String base, final String rootPath, final String diaxEntry) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public final void call(Subscriber<? super File> subscriber) {
                try {
                    // saveFromBase runs anew on every subscription and writes to the same path
                    // each time.
                    subscriber.onNext(saveFromBase(base, rootPath, diaxEntry));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Saves file contents and it's name from base key and concrete path.
     *
     * @param base      - base key object.
     * @param rootPath  - directory used for storing the file.
     * @param diaxEntry - name of the file.
     * @return File object of absolute path and name of the file.
     * @throws IOException - saving file exception.
     */
    public static File saveFromBase(String base, String rootPath, String diaxEntry) throws IOException {

        ByteString decodedBytes = ByteString.decodeBase64(base);
        if (decodedBytes == null) {
            throw new IOException("Base string could not be decoded for file: " + diaxEntry);
        }

        File newFile = new File(rootPath, diaxEntry);
        // FileOutputStream truncates any existing file at this path. The stream is closed in
        // finally even when the write fails.
        FileOutputStream fos = new FileOutputStream(newFile);

        try {
            decodedBytes.write(fos);
        } finally {
            fos.close();
        }
        return newFile;
    }

}
