/*
 * Shows a small loading dialog per activity with a title and optional detail line, and schedules
 * an ActivityTask 1800 ms later. Every show call reschedules that task. Calls from other threads
 * are reposted to the main thread, and the activity-to-entry map is a WeakHashMap so finished
 * activities can be collected. show rejects finishing, destroyed or detached activities. If an
 * entry exists, show rewrites the label and detail text in place; otherwise it builds a new
 * LoadingDialog with an ImageView as custom view. A failed update falls through to dismiss and
 * then to creation.
 */
package app.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dispatch.ActivityTask;

import dialog.LoadingDialog;
import dialog.LoadingView;

import java.util.WeakHashMap;

/**
 * 轻量通知型 loading / HUD 全局管理器
 * 保证：同一 Activity 同一时间只显示一个实例
 * - 已在生命周期结束的页面，不会触发任何调用
 */
public abstract class NoticeHudManager {

    /**
     * All posting and removal goes through this one main-looper handler, so removeCallbacks finds
     * tasks posted by earlier show calls.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Activity → HUD 信息 */
    public static final WeakHashMap<Activity, HudEntry>
            activityHudMap = new WeakHashMap<>();

    /**
     * 显示（或更新）状态 HUD
     */
    public static void show(
            Activity activity,
            String title,
            String content
    ) {
        // Re-enters show on the main thread with the same arguments, keeping all view work and the
        // non-thread-safe WeakHashMap on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() ->
                    show(activity, title, content));
            return;
        }

        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        // Any Throwable while checking window attachment is treated as not attached, and nothing
        // is shown.
        try {
            if (!activity.getWindow()
                    .getDecorView()
                    .isAttachedToWindow()) {
                return;
            }
        } catch (Throwable t) {
            return;
        }


        HudEntry entry = activityHudMap.get(activity);
        long now = System.currentTimeMillis();

        // ===== 已存在：更新内容 + 重置消失计时 =====
        if (entry != null && entry.hudView != null) {
            try {
                entry.hudView.setLabel(title);
                LoadingView hudContent = entry.hudView.contentView;
                hudContent.detailText = content;
                TextView detailView = hudContent.detailView;
                if (detailView != null) {
                    // A null content hides the detail line instead of showing empty text.
                    if (content != null) {
                        detailView.setText(content);
                        hudContent.detailView.setVisibility(View.VISIBLE);
                    } else {
                        detailView.setVisibility(View.GONE);
                    }
                }

                // The old task has to be removed before the reference is replaced, or it would
                // still run on its original schedule.
                if (entry.dismissTask != null) {
                    mainHandler.removeCallbacks(entry.dismissTask);
                }

                entry.dismissTask = new ActivityTask(activity, 2);
                mainHandler.postDelayed(entry.dismissTask, 1800);
                return;

            } catch (Throwable t) {
                Log.w("NoticeHudManager", "update hud failed", t);
                // On failure the entry is dropped and control falls through to build a fresh
                // dialog.
                dismiss(activity);
            }
        }

        // ===== 不存在：创建 =====
        try {
            ImageView iconView = new ImageView(activity);
            LoadingDialog hud = LoadingDialog.create(activity);

            hud.contentView.setCustomView(iconView);
            hud.setLabel(title);
            LoadingView hudContent = hud.contentView;
            hudContent.detailText = content;
            TextView detailView = hudContent.detailView;
            if (detailView != null) {
                if (content != null) {
                    detailView.setText(content);
                    hudContent.detailView.setVisibility(View.VISIBLE);
                } else {
                    detailView.setVisibility(View.GONE);
                }
            }
            hud.show();

            entry = new HudEntry();
            entry.hudView = hud;
            // Stored only after hud.show() returns, so a throwing show leaves no entry behind.
            activityHudMap.put(activity, entry);

            if (entry.dismissTask != null) {
                mainHandler.removeCallbacks(entry.dismissTask);
            }

            entry.dismissTask = new ActivityTask(activity, 2);
            mainHandler.postDelayed(entry.dismissTask, 1800);

        } catch (Throwable t) {
            Log.e("NoticeHudManager", "show hud failed", t);
        }
    }

    /**
     * 主动关闭
     */
    public static void dismiss(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() ->
                    dismiss(activity));
            return;
        }
        if (activity == null) return;

        // Removing the entry first means a second dismiss finds nothing and returns.
        HudEntry entry = activityHudMap.remove(activity);
        if (entry == null) return;

        try {
            if (entry.dismissTask != null) {
                mainHandler.removeCallbacks(entry.dismissTask);
            }

            // The isShowing check skips dialogs that are already closed.
            if (entry.hudView != null && entry.hudView.isShowing()) {
                entry.hudView.dismiss();
            }
        } catch (Throwable t) {
            Log.w("NoticeHudManager", "dismiss hud failed", t);
        }
    }
}
