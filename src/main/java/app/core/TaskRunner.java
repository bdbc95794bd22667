/*
 * Runs tasks from queues on a thread pool, with at most one active task per queue. readyQueues
 * holds queues that have pending tasks and no active task, and d holds queues whose task is
 * running. c() moves a due head task between them, and runTask executes it and calls b() to move
 * the queue back and maybe reschedule. While nothing is due, one pool thread waits on the monitor,
 * with b and c recording that it waits and until when; because c() and d() use wait or notify,
 * callers must hold this object's lock.
 */
package app.core;

import util.Throw;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import app.serial.types.h;
import app.tasks.TaskRunnable;

public final class TaskRunner {
    public final d_2 backend;
    public boolean b;
    public long c;
    public int a;
    public final ArrayList d;
    public final ArrayList readyQueues;
    public final TaskRunnable runnable;
    public static final TaskRunner INSTANCE = new TaskRunner(new d_2(new pb.a_2(h.g(new StringBuilder(), pb.b_2.g, " TaskRunner"), true)));

    public static final Logger i;

    static {
        Logger logger = Logger.getLogger(TaskRunner.class.getName());
        i = logger;
    }

    public TaskRunner(d_2 backend) {
        this.backend = backend;
        this.a = 10000;
        this.d = new ArrayList();
        this.readyQueues = new ArrayList();
        this.runnable = new TaskRunnable(10, this);
    }


    public final TaskQueue newQueue() {
        int queueId;
        synchronized (this) {
            // Queue ids start at 10000 and are bumped under the lock, so concurrent calls never
            // share one.
            queueId = this.a++;
        }
        return new TaskQueue(this, a0.c_2.p(queueId, "Q"));
    }

    public final void d(TaskQueue queue) {
        // A queue with a running task stays out of readyQueues; b() re-adds it when that task
        // ends.
        if (queue.b == null) {
            if (!queue.c.isEmpty()) {
                ArrayList<TaskQueue> arrayList = this.readyQueues;
                if (!arrayList.contains(queue)) {
                    arrayList.add(queue);
                }
            } else {
                this.readyQueues.remove(queue);
            }
        }
        // A thread already waiting in c() is woken to rescan; otherwise the shared runnable is
        // submitted to the pool.
        if (this.b) {
            notify();
        } else {
            TaskRunnable taskRunnable = this.runnable;
            ((ThreadPoolExecutor) this.backend.value).execute(taskRunnable);
        }
    }

    public final void b(Task task, long delayNanos) {
        TaskQueue queue = task.a;
        if (queue.b != task) {
            Throw.illegalState("Check failed.");
            return;
        }

        // A pending cancel or the queue's a flag blocks rescheduling, and a delay of -1 means the
        // task asked for none.
        boolean cancelActiveTask = queue.d;
        queue.d = false;
        queue.b = null;
        this.d.remove(queue);
        if (delayNanos != -1 && !cancelActiveTask && !queue.a) {
            queue.d(task, delayNanos, true);
        }
        if (!queue.c.isEmpty()) {
            this.readyQueues.add(queue);
        }
    }

    public final Task c() {
        while (!this.readyQueues.isEmpty()) {
            long now = System.nanoTime();
            long minDelayNanos = Long.MAX_VALUE;
            Task nextTask = null;
            boolean hasMultipleReadyTasks = false;
            int size = this.readyQueues.size();
            for (int index = 0; index < size; index++) {
                TaskQueue queue = (TaskQueue) this.readyQueues.get(index);
                Task head = (Task) queue.c.get(0);
                // Only each queue's first pending task is checked, so a queue's tasks are taken in
                // list order.
                long delayNanos = Math.max(0L, head.b - now);
                if (delayNanos > 0) {
                    minDelayNanos = Math.min(delayNanos, minDelayNanos);
                } else if (nextTask != null) {
                    // A second due task is work for another thread, so the scan stops early.
                    hasMultipleReadyTasks = true;
                    break;
                } else {
                    nextTask = head;
                }
            }
            if (nextTask != null) {
                nextTask.b = -1L;
                TaskQueue queue = nextTask.a;
                queue.c.remove(nextTask);
                this.readyQueues.remove(queue);
                queue.b = nextTask;
                this.d.add(queue);
                // Hand further ready work to another thread.
                if (hasMultipleReadyTasks || !this.b && !this.readyQueues.isEmpty()) {
                    TaskRunnable taskRunnable = this.runnable;
                    ((ThreadPoolExecutor) this.backend.value).execute(taskRunnable);
                }
                return nextTask;
            }

            if (this.b) {
                // Another thread already waits; it is woken only if this scan found an earlier
                // deadline than its own, and this thread returns null.
                if (minDelayNanos < this.c - now) {
                    notify();
                }
                return null;
            }
            this.b = true;
            this.c = now + minDelayNanos;

            try {
                // Splits the delay for wait(millis, nanos): 2,500,000 ns becomes 2 ms plus 500,000
                // ns.
                long waitMillis = minDelayNanos / 1000000L;
                long waitNanos = minDelayNanos - 1000000L * waitMillis;
                if (waitMillis > 0L || minDelayNanos > 0L) {
                    wait(waitMillis, (int) waitNanos);
                }
            } catch (InterruptedException unused) {
                // On interrupt, b() is called on every active and ready queue, and ready queues
                // left empty are dropped before the next scan.
                ArrayList<TaskQueue> arrayList;
                for (int index = this.d.size() - 1; index >= 0; index--) {
                    ((TaskQueue) this.d.get(index)).b();
                }
                arrayList = this.readyQueues;
                for (int index = arrayList.size() - 1; index >= 0; index--) {
                    TaskQueue queue2 = arrayList.get(index);
                    queue2.b();
                    if (queue2.c.isEmpty()) {
                        arrayList.remove(index);
                    }
                }
            } finally {
                // Cleared even after an interrupt so a later caller can become the waiter.
                this.b = false;
            }
        }
        return null;
    }

    public static final void runTask(TaskRunner taskRunner, Task task) {
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        // The thread carries the task's c name while it runs and gets its old name back on both
        // paths.
        currentThread.setName(task.c);
        long delayNanos;
        try {
            delayNanos = task.a();
        } catch (Throwable e) {
            synchronized (taskRunner) {
                taskRunner.b(task, -1L);
            }
            currentThread.setName(oldName);
            throw e;
        }
        synchronized (taskRunner) {
            taskRunner.b(task, delayNanos);
        }
        currentThread.setName(oldName);
    }
}
