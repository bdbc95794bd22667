/*
 * Builds shared executors: a fixed pool of POOL_SIZE threads fed from an unbounded priority queue,
 * a single-thread executor that runs tasks one at a time in submission order, and a TaskHelper.
 */
package audio.tasks;

import com.midatia.core.RMRecordInfo.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import toolkit.TaskHelper;

public final class ThreadPools {
    /**
     * Twice the processor count plus one; 4 processors give 9 threads.
     */
    public static final int POOL_SIZE = (Runtime.getRuntime().availableProcessors() * 2) + 1;

    public final CloseableThreadPool executor;
    public final ExecutorService singleExecutor;

    public final TaskHelper cache;

    public ThreadPools() {
        NamedThreadFactory threadFactory = new NamedThreadFactory(5);
        
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
        // Core and maximum sizes match and the queue is unbounded, so the pool never grows past
        // POOL_SIZE and the zero keep-alive retires no core thread.
        this.executor = new CloseableThreadPool(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, queue, threadFactory);
        this.singleExecutor = Executors.newSingleThreadExecutor();

        cache = new TaskHelper(2);
    }
}
