package de.velleren.common.library.map.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * 监视执行的阻塞队列，以确保更新日志总是在请求它被截断时压缩
 */
class DiskLruCache$1 implements Callable<Void> {
    final de.velleren.common.library.map.cache.DiskLruCache cache;

    DiskLruCache$1(de.velleren.common.library.map.cache.DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public Void call() throws IOException {
        // The whole trim-and-compact step runs under the cache lock, so it cannot interleave with
        // reads, edits or close on the same cache.
        synchronized (cache) {
            // A null journal writer means the cache has been closed, so there is nothing to trim.
            if (cache.journalWriter == null) {
                return null;
            }
            cache.trimToSize();//清理
            if (cache.journalRebuildRequired()) {//若日志条数超过阈值，重建journal
                cache.rebuildJournal();
                // The counter is reset after a rebuild so the threshold check starts over.
                cache.redundantOpCount = 0;
            }
        }
        return null;
    }
}
