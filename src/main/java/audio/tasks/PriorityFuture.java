/*
 * A FutureTask around a PriorityRunnable whose result is null and which orders by priority, so a
 * priority queue takes the smaller priority value first.
 */
package audio.tasks;

import java.util.concurrent.FutureTask;

import work.PriorityRunnable;

public final class PriorityFuture extends FutureTask implements Comparable {
    public final PriorityRunnable task;

    public PriorityFuture(PriorityRunnable task) {
        super(task, null);
        this.task = task;
    }

    @Override
    public final int compareTo(Object p) {
        PriorityRunnable own = task;
        own.getClass();
        PriorityFuture other = (PriorityFuture) p;
        other.task.getClass();
        // Example: priorities 1 and 5 give -4, so the task with priority 1 leaves the queue first.
        return own.priority - other.task.priority;
    }
}
