/*
 * A ThreadPoolExecutor usable in try-with-resources: close shuts the pool down and blocks until
 * its tasks finish, and submit wraps each Runnable in a PriorityFuture before executing it, so a
 * priority work queue can order it.
 */
package audio.tasks;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import work.PriorityRunnable;

public final class CloseableThreadPool extends ThreadPoolExecutor implements AutoCloseable {
    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool() && !isTerminated()) {
            shutdown();
            boolean interrupted = false;
            while (true) {
                try {
                    // Waits in one-day slices; the loop ends only when awaitTermination returns
                    // true.
                    if (awaitTermination(1L, TimeUnit.DAYS)) break;
                } catch (InterruptedException e) {
                    // The first interrupt escalates to shutdownNow, which interrupts the workers;
                    // later ones are absorbed while waiting goes on, and the flag is restored
                    // afterwards for the caller.
                    if (!interrupted) {
                        shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final Future submit(Runnable runnable) {
        // A Runnable that is not a PriorityRunnable throws ClassCastException here.
        PriorityFuture task = new PriorityFuture((PriorityRunnable) runnable);
        execute(task);
        return task;
    }

    public CloseableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }
}
