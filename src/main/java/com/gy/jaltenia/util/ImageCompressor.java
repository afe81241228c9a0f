/*
 * Compresses images on a fixed pool of three worker threads and publishes each result to an RxJava
 * Subject. submit wraps an image in a CompressTask, records it and hands it to the executor, while
 * removeTask drops matching tasks that have not started yet. A task emits its image whether or not
 * compression succeeded, and it does so from a worker thread.
 */
package com.gy.jaltenia.util;

import android.graphics.Bitmap;

import com.gy.jaltenia.ui.model.CompressImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageCompressor {
    private List<CompressTask> tasks;
    private ExecutorService executor;
    private BlockingQueue<Runnable> queue;
    private io.reactivex.subjects.Subject consumer;


    public ImageCompressor(io.reactivex.subjects.Subject consumer) {
        this.consumer = consumer;
        tasks = new ArrayList<>();
        queue = new ArrayBlockingQueue<>(50);
        // Three core and maximum threads with a bounded queue of 50: once three tasks run and 50
        // wait, execute throws RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, queue);
    }

    public void removeTask(CompressImage compressImage) {
        // Walks backwards so removals do not shift entries not yet visited; queue.remove only
        // cancels tasks still waiting, so a running task still emits.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            CompressTask refTask = tasks.get(i);
            if (refTask.getSerializedId() == compressImage.getSerializedID()) {
                queue.remove(refTask);
                tasks.remove(refTask);
            }
        }
    }

    public void submit(CompressImage image) {
        CompressTask task = new CompressTask(image);
        // Tasks stay in this list after they finish; only removeTask takes them out.
        tasks.add(task);
        executor.execute(task);

    }

    public class CompressTask implements Runnable {
        private CompressImage image;

        public CompressTask(CompressImage image) {
            this.image = image;
        }

        public long getSerializedId() {
            return image.getSerializedID();
        }

        @Override
        public void run() {
            // Images already marked compressed are passed straight through without decoding.
            if (image.isCompressed()) {
                consumer.onNext(image);
            } else {
                Bitmap originBitmap = ImageUtils.decodeScaledBitmap(image.getOriginalPath(), 1300, 1300, Bitmap.Config.RGB_565);
                String filePath = FileUtils.getImageCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
                boolean isWriteSuccess = ImageUtils.compressToFile(originBitmap, filePath, 1000, 1300, 250);
                if (isWriteSuccess) {
                    image.setCompressed(true);
                    image.setPath(filePath);
                } else {
                    // On a failed write the original file is kept, so the consumer still receives
                    // a usable path.
                    image.setCompressed(false);
                    image.setPath(image.getOriginalPath());
                }
                consumer.onNext(image);
            }
        }
    }
}
