// Cut from app/task/DispatchTask.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
    public DispatchTask(ArrayList operations, g1_2 operation, androidx.fragment.app.l_2 controller) {
        // Records kind 1, with target holding the operation list and argument the single
        // operation, the pair the branch labelled 1 casts back to these types.
        this.kind = 1;
        this.target = operations;
        this.argument = operation;
    }


            case 0: {
                ViewTagHolder viewtagholder = (ViewTagHolder) this.target;
                View[] aview = (View[]) this.argument;
                // A key of -1 means no timestamp tag; otherwise each view gets its own
                // System.nanoTime reading, so later views in the array may carry slightly larger
                // values.
                if (viewtagholder.timestampKey != -1) {
                    for (View view : aview) {
                        view.setTag(viewtagholder.timestampKey, Long.valueOf(System.nanoTime()));
                    }
                }

                // Runs after the timestamp loop, so if clearKey equals timestampKey the tag ends
                // up null.
                if (viewtagholder.clearKey != -1) {
                    for (int i = 0; i < aview.length; i++) {
                        aview[i].setTag(viewtagholder.clearKey, null);
                    }
                }
                return;
            }
            case 1: {
                ArrayList arraylist = (ArrayList) this.target;
                g1_2 operation = (g1_2) this.argument;
                // The contains check makes a repeat run harmless: once the operation has been
                // removed, running again applies no offset.
                if (arraylist.contains(operation)) {
                    arraylist.remove(operation);
                    View view = operation.c.H;
                    int sc = operation.a;
                    ClickListener2.applyOffset(view, sc);
                }
                return;
            }

            case 6: {
                JobService jobinfoschedulerservice = (JobInfoSchedulerService) this.target;
                JobParameters jobparameters = (JobParameters) this.argument;
                int val1 = JobInfoSchedulerService.a;
                // Passing false to jobFinished tells the scheduler that this job needs no
                // reschedule.
                jobinfoschedulerservice.jobFinished(jobparameters, false);
                return;
            }

            case 8: {
                SerialExecutor serialexecutor = (SerialExecutor) this.target;
                Runnable runnable1 = (Runnable) this.argument;

                // scheduleNext sits in finally so the executor moves on to the next queued
                // runnable even when this one throws; the exception still reaches the caller.
                try {
                    runnable1.run();
                } finally {
                    serialexecutor.scheduleNext();
                }
                return;
            }
            /**
             * Delivers the Typeface held in argument to the callback held in target.
             */
            case 9:
                ((FontRequestCallback) this.target).onTypefaceRetrieved((Typeface) this.argument);
                return;

            case 16: {
                InsetsListener insetslistener = (InsetsListener) this.target;
                ViewGroup viewgroup = (ViewGroup) this.argument;
                WeakHashMap tags = ViewPropertyStore.tags;
                // The insets are looked up from the view group and handed straight to the
                // listener.
                insetslistener.applyInsets(StatusSeekBarListener.getRootWindowInsets(viewgroup));
                return;
            }

