// Cut from app/task/UiTaskRunner.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.q_2;
import androidx.fragment.app.s0_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.d0_2;
import androidx.viewpager.widget.ViewPager;

import anim.FrameAnimator;

import audio.PlaybackController;
import audio.PlaybackSource;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.core.rmaudio.AudioOutput;

import actionbar.ViewTagHolder;

import dialog.ProgressHelper;

import drawer.DragCallback;
import drawer.DrawerLayoutParams;

import graph.GraphNode;
import graph.GraphRoot;
import graph.GraphTask;
import graph.NodeRef;

import identifier.IdentifierManager;


import torlaren.TorlarenItem;
import torlaren.TorlarenModel;

import text.StringUtils;

import util.AppUtils;

import widget.DrawableStateView;

            case 0: {
                ((DragHelper) target).setDragState(0);
                return;
            }
            case 1: {
                ((com.alipay.sdk.widget.d_2) target).a_4.finish();
                return;
            }

            case 3: {
                q_2 fragment = (q_2) target;
                fragment.b0.onDismiss(fragment.j0);
                return;
            }
            case 4: {
                Fragment fragment = (Fragment) target;
                if (fragment.K != null) {
                    fragment.c();
                }
                return;
            }
            case 5: {
                ((s0_2) target).y(true);
                return;
            }
            case 6: {
                d0_2 liveData = (d0_2) target;
                Object oldValue;
                // The pending value is swapped out under the lock, and g runs after the lock is
                // released so it never holds it.
                synchronized (liveData.a) {
                    oldValue = liveData.f;
                    liveData.f = d0_2.k;
                }
                liveData.g(oldValue);
                return;
            }
            case 7: {
                com.bumptech.glide.i_2 request = (com.bumptech.glide.i_2) target;
                request.c.e(request);
                return;
            }
            case 8: {
                // -19 is Android's urgent-audio thread priority.
                android.os.Process.setThreadPriority(-19);
                // The counter gives each playback thread its own name.
                String threadName = "RMAudioOutput_Thread"
                        .concat(String.format("%d", Integer.valueOf(++AudioOutput.threadCounter)));
                Thread.currentThread().setName(threadName);

                while (!((AudioOutput) target).stopped) {
                    if (((AudioOutput) target).isPaused()) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            Log.e("sleep failed", e.toString());
                        }
                        continue;
                    }

                    AudioOutput output = (AudioOutput) target;
                    // The lock is held for the whole fill and write, and finally releases it even
                    // if the read or a write throws.
                    output.trackLock.lock();
                    int written = 0;
                    boolean shouldSleep = false;

                    try {
                        AudioTrack track = output.track;
                        if (track != null && !output.stopped && !output.isPaused() && output.state == 3) {
                            PlaybackSource source = output.sink;
                            if (source == null) {
                                shouldSleep = true;
                            } else {
                                output.buffer.clear();
                                // Timing is measured only for the first block after a start.
                                boolean measureTiming = output.playedFrames == 0L && output.startNanos != 0L;
                                long fillStartNs = measureTiming ? SystemClock.elapsedRealtimeNanos() : 0L;
                                if (measureTiming && output.firstBlockNanos == 0L) {
                                    output.firstBlockNanos = fillStartNs;
                                }

                                int bytesFor100ms = source.read(output.buffer);
                                long fillEndNs = measureTiming ? SystemClock.elapsedRealtimeNanos() : 0L;
                                if (measureTiming) {
                                    output.maxGapNanos = Math.max(output.maxGapNanos, fillEndNs - fillStartNs);
                                }

                                // Playback may have stopped or the track may have been replaced while filling
                                if (!output.stopped && !output.isPaused() && output.state == 3
                                        && output.track == track) {
                                    shouldSleep = true;
                                    if (bytesFor100ms > 0) {
                                        // The fill result is capped to what the buffer holds in
                                        // 4-byte frames. For example, an 8192-byte buffer allows
                                        // 2048 frames, so a result of 1000 gives 4000 bytes to
                                        // write.
                                        int maxFramesPerCall = output.buffer.capacity() / 4;
                                        int frameCount = Math.min(bytesFor100ms, maxFramesPerCall);
                                        int bytesToWrite = frameCount * 4;
                                        if (bytesToWrite > 0) {
                                            shouldSleep = false;
                                            output.buffer.position(0);
                                            output.buffer.limit(bytesToWrite);
                                            if (measureTiming) {
                                                SystemClock.elapsedRealtimeNanos();
                                            }

                                            int totalWritten = 0;
                                            while (bytesToWrite > 0
                                                    && !output.stopped
                                                    && !output.isPaused()
                                                    && output.state == 3
                                                    && output.track == track) {
                                                // Mode 1 is a non-blocking write, so a full track
                                                // returns 0 instead of waiting.
                                                int result = track.write(output.buffer, bytesToWrite, 1);
                                                if (result > 0) {
                                                    // The min keeps bytesToWrite from going below zero
                                                    // if the track reports more than was asked.
                                                    int accepted = Math.min(result, bytesToWrite);
                                                    totalWritten += accepted;
                                                    bytesToWrite -= accepted;
                                                    continue;
                                                }
                                                // A negative result marks an underrun under the
                                                // output's monitor and ends the block. The error
                                                // code is logged only after the lock is released.
                                                if (result != 0) {
                                                    synchronized (output) {
                                                        output.underrun = true;
                                                    }
                                                    written = result;
                                                    break;
                                                }
                                                // A return of 0 means the track is full, so the loop
                                                // waits 1 ms and retries while the running checks
                                                // still pass.
                                                try {
                                                    Thread.sleep(1L);
                                                } catch (InterruptedException e) {
                                                    // the loop condition decides whether to retry
                                                }
                                            }

                                            if (measureTiming) {
                                                SystemClock.elapsedRealtimeNanos();
                                            }
                                            boolean fullyWritten = bytesToWrite == 0;
                                            // Only the first fully written block after a start
                                            // logs the start latency.
                                            if (fullyWritten && totalWritten > 0 && output.playedFrames == 0L) {
                                                output.firstBlockTick = System.currentTimeMillis();
                                                Log.d("Start time", "startPlayTick: " + output.startTick);
                                                Log.d("Start time", "startPlayFirstBlockTick: " + output.firstBlockTick);
                                                Log.d("Start time", "frame: " + totalWritten / 4);
                                                Log.d("Start time", "lancy: " + (output.firstBlockTick - output.startTick));
                                            }
                                            if (fullyWritten && totalWritten > 0) {
                                                // playedFrames counts fully written blocks, not
                                                // frames.
                                                output.playedFrames += 1L;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        output.trackLock.unlock();
                    }

                    if (written < 0) {
                        Log.e("RMAudioOutput", "AudioTrack非阻塞写入失败: " + written);
                    }

                    // Sleeping when nothing was written keeps the loop from spinning.
                    if (shouldSleep) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            Log.e("sleep failed", e.toString());
                        }
                    }
                }
                return;
            }
            case 9: {
                RM64UIScrollView.animateFrame((RM64UIScrollView) target);
                return;
            }
            case 10: {
                ((FrameAnimator) target).advance();
                return;
            }
            case 11: {
                DragCallback state = (DragCallback) target;
                DrawerLayout drawer = state.drawer;
                int absContentInset = state.dragHelper.edgeSize;
                int openingEdge = state.gravity;
                // Gravity 3 is left and 5 is right.
                boolean startDrawer = openingEdge == 3;
                View target;
                int targetOffset;
                if (startDrawer) {
                    target = drawer.d(3);
                    int hiddenWidth = target != null ? -target.getWidth() : 0;
                    // The left drawer is pulled in by the edge size. For example, a 300 px drawer
                    // with a 20 px edge moves to -280, so 20 px show.
                    targetOffset = hiddenWidth + absContentInset;
                } else {
                    target = drawer.d(5);
                    // The right drawer sits the edge size in from the right. For example, a 1080
                    // px layout with a 20 px edge gives 1060.
                    targetOffset = drawer.getWidth() - absContentInset;
                }
                if (target != null && (startDrawer && target.getLeft() < targetOffset || !startDrawer && target.getLeft() > targetOffset)
                        && drawer.f(target) == 0) {
                    DrawerLayoutParams lp = (DrawerLayoutParams) target.getLayoutParams();
                    state.dragHelper.smoothSlideViewTo(target, targetOffset, target.getTop());
                    lp.isPeeking = true;
                    drawer.invalidate();
                    // Closes the drawer on the opposite side while this one peeks.
                    View currentOpenSide = drawer.d(openingEdge == 3 ? 5 : 3);
                    if (currentOpenSide != null) {
                        drawer.b(currentOpenSide, true);
                    }
                    // Action 3 is a cancel event. It is sent to every child only once, and q
                    // records that it was sent.
                    if (!drawer.q) {
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        int childCount = drawer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawer.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawer.q = true;
                    }
                }
                return;
            }

            case 16: {
                try {
                    // Upload errors are logged here, so they never reach the thread running this
                    // job.
                    LogUploader.uploadLogs((LogUploader) target);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                return;
            }
            case 17: {
                ItemMenu mb = null;
                ViewTagHolder holder = (ViewTagHolder) target;
                Window.Callback windowCb = holder.windowCallback;

                Menu menu = holder.getMenu();
                if (menu instanceof ItemMenu) {
                    mb = (ItemMenu) menu;
                }

                if (mb != null) {
                    // Dispatching stays paused while the menu is rebuilt, and finally restarts it
                    // even if a callback throws.
                    mb.stopDispatching();
                }

                try {
                    menu.clear();
                    // If either callback refuses, the menu is left empty.
                    if (!windowCb.onCreatePanelMenu(0, menu) || !windowCb.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (mb != null) {
                        mb.startDispatching();
                    }
                }
                return;
            }
            case 18: {
                ViewPager pager = (ViewPager) target;
                pager.setScrollState(0);
                pager.r();
                return;
            }
            case 19: {
                com.midatia.core.RMRecordInfo.SettleTracker hdl = (com.midatia.core.RMRecordInfo.SettleTracker) target;
                // Cleared first so another settle can be posted.
                hdl.posted = false;
                BottomSheetBehavior bsb = (BottomSheetBehavior) hdl.behavior;
                DragHelper dragHelper = bsb.M;
                // Once settling is over, state 2 commits the target state. Otherwise the job posts
                // itself to settle again.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (bsb.L == 2) {
                        bsb.J(hdl.targetState);
                    }
                } else {
                    hdl.settle(hdl.targetState);
                }
                return;
            }

            case 21: {
                // Nothing is sent unless some counter is above zero.
                if (IdentifierManager.oaidA + IdentifierManager.oaidB + IdentifierManager.oaidC
                        + IdentifierManager.oaidD + IdentifierManager.vaidA + IdentifierManager.vaidB
                        + IdentifierManager.vaidC + IdentifierManager.vaidD + IdentifierManager.aaidA
                        + IdentifierManager.aaidB + IdentifierManager.aaidC + IdentifierManager.aaidD > 0) {
                    ContentValues[] valuesArray = new ContentValues[1];
                    ContentValues values = new ContentValues();
                    valuesArray[0] = values;

                    IdentifierManager manager = (IdentifierManager) target;
                    values.put("oaid", IdentifierManager.computeId(manager, IdentifierManager.oaidA, IdentifierManager.oaidB, IdentifierManager.oaidC, IdentifierManager.oaidD));
                    values.put("vaid", IdentifierManager.computeId(manager, IdentifierManager.vaidA, IdentifierManager.vaidB, IdentifierManager.vaidC, IdentifierManager.vaidD));
                    values.put("aaid", IdentifierManager.computeId(manager, IdentifierManager.aaidA, IdentifierManager.aaidB, IdentifierManager.aaidC, IdentifierManager.aaidD));
                    AppContext idProvider = IdentifierManager.appContext;
                    Uri uriParse = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo");
                    if (uriParse != null) {
                        try {
                            // An insert failure is only logged.
                            Log.d("VMS_SDK_DB", "insert:" + idProvider.context.getContentResolver().bulkInsert(uriParse, valuesArray));
                        } catch (Exception e2) {
                            Log.e("VMS_SDK_DB", "return insert is error");
                        }
                    }

                    // The counters are cleared whether or not the insert succeeded, so the same
                    // counts are never sent twice.
                    IdentifierManager.oaidA = 0;
                    IdentifierManager.oaidB = 0;
                    IdentifierManager.vaidA = 0;
                    IdentifierManager.vaidB = 0;
                    IdentifierManager.aaidA = 0;
                    IdentifierManager.aaidB = 0;
                    IdentifierManager.oaidC = 0;
                    IdentifierManager.oaidD = 0;
                    IdentifierManager.vaidC = 0;
                    IdentifierManager.vaidD = 0;
                    IdentifierManager.aaidC = 0;
                    IdentifierManager.aaidD = 0;
                }
                return;
            }

                ((LoadingDialog) target).dismiss();
                return;
            }
            case 24: {
                GraphNode tree = (GraphNode) target;
                // -8388609 is ~0x800000, so this clears bit 23 and keeps every other flag.
                tree.flags &= -8388609;
                GraphRoot root = tree.root;
                if (root != null) {
                    root.invalidate();
                }
                return;
            }
            case 25: {
                ((NodeRef) target).node.update();
                return;
            }
            case 26: {
                ((GraphTask) target).execute();
                return;
            }
            case 27: {
                TextInputLayout layout = (TextInputLayout) target;
                View endIconView = layout.c.g;
                // jumpDrawablesToCurrentState skips the state-change animation the click would
                // start.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 28: {
                DrawableStateView checkable = (DrawableStateView) target;
                // The cached state is dropped first, so drawableStateChanged does not reuse it.
                checkable.cachedState = null;
                checkable.drawableStateChanged();
                return;
            }
            default: {
                ((Toolbar) target).v();

