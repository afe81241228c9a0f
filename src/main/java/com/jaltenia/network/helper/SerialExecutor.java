/*
 * Wraps each task so that, when it ends or throws, it hands the next queued task to the underlying
 * executor. active holds the task now running there, or null when the queue is idle. Both methods
 * lock the same monitor, so adding and scheduling never race.
 */
package com.jaltenia.network.helper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks handed to it one after another, in order, on the threads of the given executor.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // finally keeps the chain going even when a task throws.
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle. Otherwise the running task's wrapper picks this one up.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
