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

            case 16: {
                i_2 details1 = (i_2) this.target;
                ValueAnimator animator1 = details1.z;
                int animationState = details1.A;
                // State 1 cancels the running animation first, state 2 fades out from where it is,
                // and any other state is left alone.
                if (animationState != 1) {
                    if (animationState != 2) {
                        return;
                    }

                }
                else {
                    animator1.cancel();
                }
                details1.A = 3;
                // This fades from the current value to 0 over 500 ms. The cast requires the
                // animator's current value to be a Float.
                animator1.setFloatValues((float) animator1.getAnimatedValue(), 0.0f);
                animator1.setDuration(500);
                animator1.start();
                return;
            }
            case 17: {
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            }
            case 18: {
                x0.h helper = (x0.h) this.target;
                j1_2 listView = helper.c;
                x0.a_2 scroller = helper.a;
                if (helper.o) {
                    if (helper.m) {
                        helper.m = false;
                        long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h_2 = 0.5f;
                    }
                    // Scrolling stops, and no repost happens, once helper.e() is false or once
                    // scroller.g is set and more than scroller.i ms have passed since it.
                    if ((scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) || !helper.e()) {
                        helper.o = false;
                        return;
                    }
                    if (helper.n) {
                        helper.n = false;
                        // Cancel the list's own touch handling before scrolling it
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Action 3 is MotionEvent.ACTION_CANCEL. Sending it stops the list's own
                        // gesture handling before the helper starts scrolling it, and only on the
                        // first pass after helper.n is set.
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A zero scroller.f means the timing was never started, so no delta can be
                    // computed and no repost happens.
                    if (scroller.f != 0) {
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        // The factor 4v(1 - v) is 0 at value 0 and 1 and peaks at 1 when value is
                        // 0.5. For example, value 0.5 with 16 ms elapsed scrolls 16 × scroller.d.
                        // The int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        helper.q.scrollListBy(delta);
                        WeakHashMap viewMap = r0.x0_2.a;
                        // Reposting for the next animation frame keeps the scroll going until one
                        // of the stop conditions above ends it.
                        listView.postOnAnimation(this);
                        return;
                    }
                    n2.a_2.p("Cannot compute scroll delta before calling start()");
                    return;
                }
                return;
            }
            case 19: {
                x9.f_2 spinner = (x9.f_2) this.target;
                // Each tick adds 30 degrees and wraps once, so 350 becomes 20. The angle stays in
                // [0, 360) as long as it starts there.
                float angle = spinner.a + 30.0f;
                spinner.a = angle;
                spinner.a = angle < 360.0f ? angle : angle - 360.0f;
                spinner.invalidate();
                // The spinner reposts after spinner.b ms while spinner.c holds. Clearing it ends
                // the loop after the next tick.
                if (spinner.c) {
                    spinner.postDelayed(this, spinner.b);
                    return;
                }
                return;
            }
            case 20: {
                Carousel carousel = (Carousel) this.target;
                carousel.p.setProgress(0.0f);
                throw null;
            }
            // Any kind outside 0 to 20 treats target as an Activity and finishes it.

