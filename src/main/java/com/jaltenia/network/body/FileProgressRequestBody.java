/*
 * Streams a file as an OkHttp request body in chunks of up to SEGMENT_SIZE bytes, flushing the
 * sink after each chunk and reporting the running byte count to an optional ProgressListener. The
 * total given to the listener is read from the file length once, in the constructor, while
 * contentLength() reads the length again on each call.
 */
package com.jaltenia.network.body;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * description: 带进度监听的RequestBody
 */
public class FileProgressRequestBody extends RequestBody {

    protected File file;
    protected String contentType;
    protected long total;
    protected ProgressListener listener;
    private static final int SEGMENT_SIZE = 2048;

    public FileProgressRequestBody(File file, String contentType,
                                   ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        total = file.length();
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long transferedBytes = 0;
            // Each pass reads at most 2048 bytes into the sink's buffer, and the flush right after
            // it means progress follows bytes passed downstream rather than merely buffered; a
            // 5000-byte file reports 2048, 4096, then 5000.
            for (long read; (read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1; ) {
                transferedBytes += read;
                sink.flush();
                //更新进度
                if (listener != null) {
                    listener.transferred(file.getAbsolutePath(), total, transferedBytes);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void transferred(String absolutePath, long total, long transferedBytes);
    }
}
