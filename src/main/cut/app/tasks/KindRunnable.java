// Cut from app/tasks/KindRunnable.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.

import app.project.ProjectObserver;

import app.task2.DragHelper;

import database.DatabaseHelper;

import fonts.FontLoader;

import typefaces.TypefaceBuilder;

import locale.compat.TraceCompat;

import fontrequest.StateRange;

import emoji.DimenUtil;
import emoji.LoadCallback;

import store.PreferenceStore;

import helpers.DropdownHelper;
import helpers.TrackHelper;

import androidx.lifecycle.i0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

    // Reads the listener and its flag under the lock, notifies outside of it.
    private final void a() {
        TaggedHolder taggedHolder;
        boolean loading;
        ProjectObserver projectObserver = (ProjectObserver) this.target;
        synchronized (projectObserver.lock) {
            taggedHolder = projectObserver.listener;
            loading = projectObserver.loading;
        }
        // A null listener means nothing is notified. The flag is still the value read under the
        // lock, so a later change does not reach this call.
        if (taggedHolder != null) {
            taggedHolder.setLoading(loading);
        }
    }


                return;
            case 1:
                o_2 actionHolder = (o_2) this.target;
                Runnable pendingAction = actionHolder.b;
                /**
                 * Runs the pending action at most once. It is cleared only after it returns, so an
                 * action that throws stays set.
                 */
                if (pendingAction != null) {
                    pendingAction.run();
                    actionHolder.b = null;
                    return;
                }
                return;
            case 2:
                q_2.a((q_2) this.target);
                return;
            case 3:
                /**
                 * Uses b and a as counters. With b=0 and a=0 one run sends ON_PAUSE, sets c, then
                 * sends ON_STOP and sets d. With b=0 and a=1 it only pauses.
                 */
                i0_2 processOwner = (i0_2) this.target;
                androidx.lifecycle.y_2 registry = processOwner.f;
                int count = processOwner.b;
                if (count == 0) {
                    processOwner.c = true;
                    registry.e(androidx.lifecycle.o_2.ON_PAUSE);
                }
                /**
                 * ON_STOP needs c, which is set here or by an earlier run, so stop never comes
                 * before pause.
                 */
                if (processOwner.a == 0 && processOwner.c) {
                    registry.e(androidx.lifecycle.o_2.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;

            case 7:
                StorageScanTask storageScanTask = (StorageScanTask) this.target;
                ((DatabaseHelper) storageScanTask.databaseHelper).post(new RoutedCallback(3, storageScanTask));
                return;

            case 9:
                FontLoader fontLoader = (FontLoader) this.target;
                synchronized (fontLoader.lock) {
                    // If the callback has already been cleared, the fetch is skipped entirely.
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                try {
                    StateRange result = fontLoader.fetch();
                    int status = result.resultCode;
                    if (status == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any nonzero status, such as 1, throws "fetchFonts result is not OK. (1)".
                    // The catch below turns it into onFailed.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    StorageScanTask loaded;
                    try {
                        int traceId = TraceCompat.sessionId;
                        // Two nested trace sections are opened. The finally blocks close the inner
                        // one and then the outer one, so they stay balanced even when building the
                        // typeface or reading metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontLoader.context;
                        Typeface typeface = TypefaceBuilder.INSTANCE.build(context, new StateRange[]{result}, 0);
                        MappedByteBuffer buffer = PreferenceStore.mapFile(fontLoader.context, result.path);
                        // A missing mapped file or typeface fails the load through the catch
                        // rather than building an empty result.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            loaded = new StorageScanTask(typeface, DimenUtil.readMetadata(buffer));
                        } finally {
                            int innerTraceId = TraceCompat.sessionId;
                            Trace.endSection();
                        }
                    } finally {
                        int outerTraceId = TraceCompat.sessionId;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while fetching. The result is then dropped silently.
                    synchronized (fontLoader.lock) {
                        LoadCallback loadCallback2 = fontLoader.callback;
                        if (loadCallback2 != null) {
                            loadCallback2.onLoaded(loaded);
                        }
                    }
                    fontLoader.release();
                } catch (Throwable th) {
                    synchronized (fontLoader.lock) {
                        LoadCallback loadCallback = fontLoader.callback;
                        if (loadCallback != null) {
                            loadCallback.onFailed(th);
                        }
                    }
                    fontLoader.release();
                }
                return;
            case 10:
                com.midatia.core.RMRecordInfo.SheetStateUpdater sheetStateUpdater = (com.midatia.core.RMRecordInfo.SheetStateUpdater) this.target;
                /**
                 * The flag is cleared first so that requestUpdate below can schedule this runnable
                 * again.
                 */
                sheetStateUpdater.scheduled = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetStateUpdater.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                /**
                 * While the drag helper is still settling, the same pending state is requested
                 * again instead of applied. Once settling stops, x runs only if h_2 equals 2.
                 */
                if (dragHelper != null && dragHelper.isSettling()) {
                    sheetStateUpdater.requestUpdate(sheetStateUpdater.pendingState);
                    return;
                } else {
                    if (sideSheetBehavior.h_2 == 2) {
                        sideSheetBehavior.x(sheetStateUpdater.pendingState);
                        return;
                    }
                    return;
                }

                return;
            case 12:
                ((CarouselLayoutManager) this.target).V0();
                return;
            case 13:
                ((TrackHelper) this.target).setActive(true);
                return;
            case 14:
                DropdownHelper dropdownHelper = (DropdownHelper) this.target;
                /**
                 * Mirrors the popup's current visibility into the active state and remembers it in
                 * lastShowing for later comparison.
                 */
                boolean popupShowing = dropdownHelper.dropdown.isPopupShowing();
                dropdownHelper.setActive(popupShowing);
                dropdownHelper.lastShowing = popupShowing;
                return;
            case 15:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
            case 16:
                /**
                 * Delegates to a, which reads the listener and the loading flag.
                 */
                a();

