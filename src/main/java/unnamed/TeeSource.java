/*
 * Reads from a source and copies every byte read into a cache sink at the same time. When the
 * stream ends, the cache is closed; when a read fails or closing leaves data unread, the cache
 * writer is aborted. The closed flag makes sure only one of these happens, and only once.
 */
package unnamed;

import java.io.IOException;
import java.util.TimeZone;

public final class TeeSource implements ByteSource {

    public final BufferedByteSource source;

    public final CacheWriter cacheWriter;

    public final BufferedByteSink cacheSink;

    public boolean closed;

    public TeeSource(BufferedByteSource source, CacheWriter countingSource, BufferedByteSink sink) {
        this.source = source;
        this.cacheWriter = countingSource;
        this.cacheSink = sink;
    }

    @Override // unnamed.ByteSource
    public final long read(long j, SegmentBuffer sink) {
        long read;
        try {
            read = this.source.read(j, sink);
        } catch (Exception e) {
            // the source may throw IOException without declaring it
            if (e instanceof IOException && !this.closed) {
                this.closed = true;
                this.cacheWriter.abort();
            }
            // The cache is aborted only for an IOException and only once; the exception is still
            // rethrown to the caller.
            throw e;
        }
        BufferedByteSink out = this.cacheSink;
        if (read != -1) {
            sink.copyTo(out.buffer, sink.size - read, read);
            // Full segments are pushed to the cache sink as they arrive, not held until the end.
            out.emitCompleteSegments();
            return read;
        }
        if (!this.closed) {
            this.closed = true;
            // At end of stream the cache sink is closed, which completes the cached copy. The
            // closed flag stops close() from aborting it afterwards.
            out.close();
        }
        return -1L;
    }

    @Override // unnamed.ByteSource
    public final IoTimeout timeout() {
        return this.source.timeout();
    }

    @Override // unnamed.ByteSource, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        if (!this.closed) {
            TimeZone timeZone = IoUtil.TIME_ZONE;
            boolean discarded = false;
            try {
                discarded = IoUtil.discard(this, 100);
            } catch (Exception e) {
                // discard may throw IOException without declaring it
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
            if (!discarded) {
                this.closed = true;
                this.cacheWriter.abort();
            }
        }
        this.source.close();
    }
}
