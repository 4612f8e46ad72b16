/*
 * Holds one lazily created instance with three fixed pools of one, two and three threads. Each
 * submitted Runnable is routed to a pool by its priority and by the pools' current active thread
 * counts. Callers reach it through getInstance, and execute without a priority uses normal.
 */
package com.selmeno.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorManager {
    public final static int PRIORITY_HIGH = 0, PRIORITY_NORMAL = 1,
            PRIORITY_LOW = 2;

    private static ExecutorManager instance;

    /**
     * These sizes are also the busy thresholds that execute compares against getActiveCount.
     */
    private final int singleSize = 1, tripleSize = 3, doubleSize = 2;

    private ThreadPoolExecutor singleExecutor;
    private ThreadPoolExecutor tripleExecutor;
    private ThreadPoolExecutor doubleExecutor;

    private ExecutorManager() {
        singleExecutor = (ThreadPoolExecutor) Executors
                .newFixedThreadPool(singleSize);
        tripleExecutor = (ThreadPoolExecutor) Executors
                .newFixedThreadPool(tripleSize);
        doubleExecutor = (ThreadPoolExecutor) Executors
                .newFixedThreadPool(doubleSize);
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        this.execute(runnable, PRIORITY_NORMAL);
    }

    /**
     * High overflows from the busy single thread to the two-thread pool, then the three-thread
     * pool, else queues on the single thread. Normal overflows from a full three-thread pool to
     * the two-thread pool. Low always uses the two-thread pool. A null runnable or an unknown
     * priority drops the task.
     */
    public void execute(Runnable runnable, int priority) {
        if (runnable == null)
            return;

        switch (priority) {
            case PRIORITY_HIGH: {
                // Example: with the single thread busy and one of the two threads active, the task
                // goes to the two-thread pool; with both of those busy and two of three active, it
                // goes to the three-thread pool.
                if (singleExecutor.getActiveCount() == singleSize
                        && doubleExecutor.getActiveCount() < doubleSize) {
                    doubleExecutor.execute(runnable);
                } else if (singleExecutor.getActiveCount() == singleSize
                        && tripleExecutor.getActiveCount() < tripleSize) {
                    tripleExecutor.execute(runnable);
                } else {
                    singleExecutor.execute(runnable);
                }
                break;
            }
            case PRIORITY_NORMAL: {
                // Only when all three threads are active and the two-thread pool has a free one
                // does normal work move there; otherwise it queues on the three-thread pool.
                if (tripleExecutor.getActiveCount() == tripleSize
                        && doubleExecutor.getActiveCount() < doubleSize) {
                    doubleExecutor.execute(runnable);
                } else {
                    tripleExecutor.execute(runnable);
                }
                break;
            }
            case PRIORITY_LOW: {
                doubleExecutor.execute(runnable);
                break;
            }
        }
    }
}
