package com.midatia.core.RMRecordInfo;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.File;
import java.lang.ref.Reference;
import java.util.WeakHashMap;

import app.view.ViewPropertyStore;

import app.task2.UiTaskRunner;

/**
 * Kind 0 carries record continuation data for RecordWorker. Kinds 1 and 2 coalesce sheet state
 * requests into one task run on the next animation frame.
 */
public final class SheetStateUpdater {
    public final int kind;

    public int pendingState;
    public final Object updater;
    public final Object behavior;
    public boolean scheduled;

    public SheetStateUpdater(SideSheetBehavior behavior) {
        kind = 1;
        this.behavior = behavior;
        updater = new androidx.activity.d_2(10, this);
    }

    /**
     * Kind 0: updater is the previous segment's buffer, behavior the segment file, and scheduled
     * marks a continued recording.
     */
    public SheetStateUpdater(int pendingState, SampleRingBuffer updater, File behavior, boolean scheduled) {
        kind = 0;
        this.pendingState = pendingState;
        this.updater = updater;
        this.behavior = behavior;
        this.scheduled = scheduled;
    }

    public SheetStateUpdater(BottomSheetBehavior behavior) {
        kind = 2;
        this.behavior = behavior;
        updater = new UiTaskRunner(19, this);
    }

    /**
     * Builds a kind 0 entry with no segment file, not marked as continued.
     */
    public static SheetStateUpdater create(int line, SampleRingBuffer recordCacheInfo) {
        return new SheetStateUpdater(line, recordCacheInfo, null, false);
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
                androidx.activity.d_2 task = (androidx.activity.d_2) updater;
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
}
