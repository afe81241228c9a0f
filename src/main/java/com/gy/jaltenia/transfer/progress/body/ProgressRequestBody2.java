/*
 * Sends a file as an OkHttp request body. After each chunk it passes the running byte count and
 * the file's length to the listener, together with the index it was built with.
 */
package com.gy.jaltenia.transfer.progress.body;

import com.gy.jaltenia.transfer.progress.listener.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file body that tells its listener, under index, how many bytes have been written so far.
 */
public class ProgressRequestBody2 extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final MediaType contentType;
    private final ProgressListener listener;
    private final int index;

    public ProgressRequestBody2(File file, MediaType contentType, ProgressListener listener, int index) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            // The total is read from the file itself.
            long total = contentLength();
            long written = 0;
            // Each pass moves at most 2048 bytes into the sink's buffer, and -1 ends the loop. A
            // 5000-byte file can report 2048, 4096 and 5000.
            for (long read; (read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1; ) {
                written += read;
                // Flushing before each report means the count covers bytes handed on, not just
                // buffered.
                sink.flush();
                if (listener != null) {
                    listener.onProgress(index, written, total);
                }
            }
        } finally {
            // Closes the file even when a read, flush or the listener throws.
            Util.closeQuietly(source);
        }
    }
}
