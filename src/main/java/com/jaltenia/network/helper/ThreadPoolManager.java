/*
 * Holds one shared instance that runs Runnables either in parallel on a fixed pool or, when sync
 * is true, through a SerialExecutor built on that same pool. execAsync does not use this pool: on
 * Honeycomb and later it runs the AsyncTask on a cached thread pool created for each call,
 * otherwise it uses the task's default execute.
 */
package com.jaltenia.network.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private final SerialExecutor serialExecutor;
    private ExecutorService service;

    @SuppressLint("NewApi")
    public void execAsync(AsyncTask<?, ?, ?> asyncTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            asyncTask.execute();
        }
    }

    private ThreadPoolManager() {
        // Twenty threads per processor, so 4 processors give 80 threads.
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 20);
        serialExecutor = new SerialExecutor(service);
    }

    public static ThreadPoolManager getInstance() {
        return manager;
    }


    /**
     * 执行多个事务
     */
    public void executeTasks(ArrayList<Runnable> runnables, boolean sync) {
        for (Runnable runnable : runnables) {
            executeTask(runnable, sync);
        }
    }

    public void executeTask(Runnable runnable) {
        executeTask(runnable, false);
    }

    /**
     * @param runnable
     * @param sync     true串行；false并行
     */
    public void executeTask(Runnable runnable, boolean sync) {
        if (sync) {
            serialExecutor.execute(runnable);
        } else {
            service.execute(runnable);
        }
    }
}
