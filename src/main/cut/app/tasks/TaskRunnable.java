// Cut from app/tasks/TaskRunnable.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
    public TaskRunnable(m5.f_2 wrapper, c0.w_2 stateHolder) {
        this.kind = 2;
        this.target = stateHolder;
    }


            case 0: {
                ((m5.i_2) this.target).h();
                return;
            }
            case 1: {
                com.google.android.gms.common.internal.a_2 client = ((m5.i_2) ((jb.h) this.target).b).b;
                client.b(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 2: {
                throw null;
            }

            }
            case 6: {
                a9.e_2 importTask = (a9.e_2) this.target;
                // Drain the reference queue forever, surviving interrupts
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued.
                        importTask.l((q3.a_2) ((ReferenceQueue) importTask.d).remove());
                    } catch (InterruptedException unused) {
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again here.
                        Thread.currentThread().interrupt();
                    }
                }

            case 8: {
                TimeLineView timeLineView = (TimeLineView) this.target;
                ViewStateHolder viewStateHolder = timeLineView.stateHolder;
                // Auto-scroll repeats every 35 ms only while a touch is held, the state is locked
                // and a listener is set.
                if (timeLineView.touching && viewStateHolder.isLocked && timeLineView.scrollListener != null) {
                    if (viewStateHolder.isVisible) {
                        viewStateHolder.count++;
                    }
                    // The count grows only while visible and is capped at 30 every tick, so after
                    // 40 visible ticks it reads 30.
                    viewStateHolder.count = Math.min(viewStateHolder.count, 30);
                    timeLineView.scrollListener.onAutoScroll(timeLineView, viewStateHolder.offset);
                    timeLineView.postDelayed(this, 35L);
                }
                return;
            }

            case 10:
                // Run queued tasks until none is left
                while (true) {
                    rb.a_2 task;
                    // The next task is taken under the lock on the target, but it runs outside the
                    // lock so other threads can still queue or take work meanwhile.
                    synchronized ((rb.e_2) this.target) {
                        task = ((rb.e_2) this.target).c();
                    }
                    if (task == null) {
                        return;
                    }
                    rb.c_2 queue = task.a;
                    if (queue == null) {
                        break;
                    }

                    boolean isLoggable = rb.e_2.i.isLoggable(Level.FINE);
                    // The start time is read only when FINE logging is on. Otherwise it stays -1
                    // and is never used.
                    long nanoTime = isLoggable ? System.nanoTime() : -1L;
                    if (isLoggable) {
                        f3.b_2.f(task, queue, "starting");
                    }
                    try {
                        // If the task throws, this runnable is resubmitted to the pool before the
                        // error is rethrown, so the remaining queued tasks keep draining on
                        // another thread while this one ends.
                        rb.e_2.a((rb.e_2) this.target, task);
                    } catch (Throwable e) {
                        try {
                            ((ThreadPoolExecutor) ((rb.e_2) this.target).g.b).execute(this);
                            throw e;
                        } finally {
                            // The failure is logged in finally, so it is written even when
                            // resubmitting throws.
                            if (isLoggable) {
                                f3.b_2.f(task, queue, "failed a run in " + f3.b_2.t(System.nanoTime() - nanoTime));
                            }
                        }
                    }
                    if (isLoggable) {
                        f3.b_2.f(task, queue, "finished run in " + f3.b_2.t(System.nanoTime() - nanoTime));
                    }
                }
                ya.h.d();
                throw null;

