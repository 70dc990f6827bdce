/*
 * Keeps map tile bitmaps in a disk cache of PNG files under a "tileCache" folder in the app's
 * cache directory. The constructor opens the cache, addBitmapToCache writes tiles and
 * getBitmapFromDiskCache reads them back. When the cache could not be opened, diskCache stays null
 * and every other method does nothing or returns null. clearCache and close set diskCache to null,
 * and initDiskCache reopens it when it is null or closed.
 */
package de.velleren.common.library.map.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * 用于缓存地图瓦片的缓存类
 */
public class TileCache {
    /**
     * Every tile is written as PNG, so the quality argument of 100 passed to compress has no
     * visible effect.
     */
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private DiskLruCache diskCache;
    private Context context;

    public TileCache (Context context) {
        this.context = context;
        initDiskCache();
    }

    /**
     * Does nothing while an open cache exists, so calling it again only recovers from a null or
     * closed cache.
     */
    public void initDiskCache() {
        // Set up disk cache
        if (diskCache == null || diskCache.isClosed()) {
            File cacheDir;
            // Internal storage is used only when external storage is both unmounted and removable;
            // otherwise the external cache dir is used, which can be null.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                cacheDir = context.getCacheDir();
            } else {
                cacheDir = context.getExternalCacheDir();
            }
            File diskCacheDir = cacheDir != null
                    ? new File(cacheDir.getPath() + File.separator + "tileCache")
                    : null;
            if (diskCacheDir != null) {
                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }
                // Opens the cache only when the folder has more than 10485760 bytes (10 MiB) of
                // usable space, the same figure passed to open; otherwise diskCache stays null.
                if (getUsableSpace(diskCacheDir) > 10485760L) {
                    try {
                        diskCache = DiskLruCache.open(diskCacheDir, 1, 1, 10485760L);
                        Timber.d("Disk cache initialized");
                    } catch (IOException e) {
                        Timber.i(e, "initDiskCache");
                    }
                }
            }
        }
    }

    /**
     * An existing entry for the key is never overwritten, and null keys or bitmaps are ignored.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Add to disk cache
        if (key != null && bitmap != null && diskCache != null) {
            final DiskLruCache.Snapshot snapshot;
            OutputStream out=null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    // When no editor is returned, nothing is written and no error is logged.
                    final DiskLruCache.Editor editor = diskCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        bitmap.compress(compressFormat, 100, out);
                        editor.commit();
                        out.close();
                    }
                } else {
                    // On a hit the snapshot's stream is closed at once and the stored tile is left
                    // as it is.
                    snapshot.getInputStream(0).close();
                }
            } catch (IOException e) {
                Timber.i(e, "addBitmapToCache");
            } catch (Exception e) {
                Timber.i(e, "addBitmapToCache");
            } finally {
                // Closes the stream on the exception paths too; on success the second close runs
                // on an already closed stream.
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    /**
     * Returns null when the cache is not open, on a miss, on an IOException, or when the bytes
     * cannot be decoded.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        if (diskCache != null) {
            InputStream in=null;
            Bitmap bitmap = null;
            try {
                final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot == null) {
                    return null;
                } else {
                    in = snapshot.getInputStream(0);
                    if (in != null) {
                        // Decodes straight from the file descriptor, so the stream from the
                        // snapshot must be a FileInputStream.
                        bitmap = BitmapFactory.decodeFileDescriptor(((FileInputStream) in).getFD(), null, new BitmapFactory.Options());
                    }
                }
            } catch (IOException e) {
                Timber.i(e, "getBitmapFromDiskCache");
            }finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Deletes every cached tile and then reopens an empty cache. An already closed or null cache
     * is left alone.
     */
    public void clearCache(){
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.delete();
                Timber.d("Disk cache cleared");
            } catch (IOException e) {
                Timber.i(e, "clearCache");
            }
            // Setting the field to null before initDiskCache makes it open a fresh cache instead
            // of keeping the deleted one.
            diskCache = null;
            initDiskCache();
        }
    }

    public void flush() {
        if (diskCache != null) {
            try {
                diskCache.flush();
                Timber.d("Disk cache flushed");
            } catch (IOException e) {
                Timber.i(e, "flush");
            }
        }
    }

    public void close() {
        if (diskCache != null) {
            try {
                if (!diskCache.isClosed()) {
                    diskCache.close();
                    // Setting the field to null lets a later initDiskCache reopen the cache.
                    diskCache = null;
                    Timber.d("Disk cache closed");
                }
            } catch (IOException e) {
                Timber.i(e, "close");
            }
        }
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

}
