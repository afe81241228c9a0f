package com.gy.jaltenia.transfer.progress.listener;

/**
 * Hears how far an upload has got: index tells which file of the request, current and total are
 * bytes.
 */
public interface ProgressListener {
    void onProgress(int index, long current, long total);
}
