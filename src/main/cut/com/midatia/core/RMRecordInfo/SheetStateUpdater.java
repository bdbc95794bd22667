// Cut from com/midatia/core/RMRecordInfo/SheetStateUpdater.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import java.lang.ref.Reference;
import java.util.WeakHashMap;

import app.view.ViewPropertyStore;

import app.task.UiTaskRunner;
import app.tasks.KindRunnable;


    public SheetStateUpdater(SideSheetBehavior behavior) {
        kind = 1;
        this.behavior = behavior;
        updater = new KindRunnable(10, this);
    }

    public SheetStateUpdater(BottomSheetBehavior behavior) {
        kind = 2;
        this.behavior = behavior;
        updater = new UiTaskRunner(19, this);
    }



    /**
     * Does nothing while the sheet view is absent. While scheduled is set, calls only overwrite
     * pendingState, so one task is posted.
     */
    public void requestUpdate(int state) {
        switch (kind) {
            case 1: {
        SideSheetBehavior sheet = (SideSheetBehavior) behavior;
        Reference<?> reference = sheet.viewRef;
        if (reference != null && reference.get() != null) {
            pendingState = state;
            if (!scheduled) {
                View child = (View) sheet.viewRef.get();
                KindRunnable task = (KindRunnable) updater;
                // loads the view helper class before posting
                WeakHashMap<?, ?> viewProperties = ViewPropertyStore.viewProperties;
                child.postOnAnimation(task);
                scheduled = true;
            }
        }
        return;
    }
            default: {
        BottomSheetBehavior sheet = (BottomSheetBehavior) behavior;
        Reference<?> reference = sheet.viewRef;
        if (reference != null && reference.get() != null) {
            pendingState = state;
            if (!scheduled) {
                View child = (View) sheet.viewRef.get();
                UiTaskRunner task = (UiTaskRunner) updater;
                // loads the view helper class before posting
                WeakHashMap<?, ?> viewProperties = ViewPropertyStore.viewProperties;
                child.postOnAnimation(task);
                scheduled = true;
            }
        }
        return;
    }
        }
    }

