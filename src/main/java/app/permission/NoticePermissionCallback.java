/*
 * A permission-result listener whose behavior is chosen by kind, with its three untyped fields
 * read differently for each kind. Kinds 0 and 1 hold a PermissionNoticeTool, the earlier "already
 * requested" flag and a caller's ActionListener. They first consult the tool, which also tears it
 * down. They then record in preferences that the notification or microphone permission has been
 * requested, and forward the event. Any other kind holds an Activity and a delegate
 * NoticePermissionCallback. PermissionUtils.requestMicPermission builds kind 2 around a kind-1
 * delegate, giving the chain request, then kind 2, then kind 1, then the caller.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.task.PrefsUtil;
import request.ActionListener;
import dialogs.ActivityDialogAction;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public final class NoticePermissionCallback extends ActionListener {
    /**
     * 0 means notification request, 1 means microphone request, and any other value means
     * activity-guarded forwarding; it selects the switch branch in every callback.
     */
    public final int kind;
    /**
     * A PermissionNoticeTool for kinds 0 and 1; the Activity for every other kind.
     */
    public final Object target;
    /**
     * For kinds 0 and 1, the Boolean read from preferences before the request was made; otherwise
     * the delegate NoticePermissionCallback.
     */
    public final Object previous;
    /**
     * The caller's ActionListener that kinds 0 and 1 forward to.
     */
    public final Object callback;

    public NoticePermissionCallback(Object target, Object previous, Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.previous = previous;
        this.callback = callback;
    }

    @Override
    public boolean onShowRationale(int requestCode, List permissions) {
        switch (kind) {
            case 0:
                PermissionNoticeTool requestNoticeHelper = (PermissionNoticeTool) target;
                Boolean shouldShowRequestNoticeBefore = (Boolean) previous;
                ActionListener requestCallback = (ActionListener) callback;
                // isActive also unregisters the tool, dismisses its notice dialog and drops its
                // activity reference, so the notice closes on the first event. A stale or released
                // tool swallows the event and reports true.
                if (!requestNoticeHelper.isActive()) return true;
                // Only when no earlier request was recorded is the flag reset to false on
                // rationale; onDenied and onGranted set it to true instead.
                if (!shouldShowRequestNoticeBefore) PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "HaveRequestNoticePermission", false);
                return requestCallback.onShowRationale(requestCode, permissions);
            case 1:
                PermissionNoticeTool micNoticeHelper = (PermissionNoticeTool) target;
                final Boolean shouldShowRequestMicBefore = (Boolean) previous;
                ActionListener noticeCallback = (ActionListener) callback;
                if (!micNoticeHelper.isActive()) return true;
                // Same pattern as kind 0, but the microphone flag is written through
                // PresetSettings rather than PrefsUtil.
                if (!shouldShowRequestMicBefore) PresetSettings.instance.setHaveRequestMicPermission(false);
                return noticeCallback.onShowRationale(requestCode, permissions);
            default:
                // Any kind other than 0 or 1 lands here, so target must be an Activity and
                // previous a NoticePermissionCallback, or the casts throw.
                Activity activity = (Activity) target;
                NoticePermissionCallback mDelegate = (NoticePermissionCallback) previous;
                if (!PermissionUtils.isAlive(activity)) return true;
                String tips = activity.getString(R.string.permission_mic_notice);
                // The custom dialog is built only when shouldShowRequestPermissionRationale is
                // false and RECORD_AUDIO is still not granted. In every case the delegate is
                // called afterwards.
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Chooses Chinese or English text from the first system locale, not from the
                    // app's own resources configuration.
                    boolean isChineseLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage().equals(Locale.CHINESE.getLanguage());
                    if (isChineseLanguage) {
                        PermissionHelper.getInstance();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("需要给该应用授权");
                        builder.setMessage(tips + "\n\n请到 “应用信息 -> 权限” 中授予！");
                        builder.setPositiveButton("去手动授权", new ActivityDialogAction(activity, 0));
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    } else {
                        PermissionHelper.getInstance();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("The APP needs to be authorized");
                        builder.setMessage(tips + "\n\nGo to \"APP info -> permissions\" to grant!");
                        builder.setPositiveButton("Understand", new ActivityDialogAction(activity, 1));
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                }
                // As built by requestMicPermission, the delegate is the kind-1 callback, which
                // checks and tears down the notice tool before reaching the caller.
                mDelegate.onShowRationale(requestCode, permissions);
                return true;
        }
    }

    @Override
    public void onDenied(int requestCode) {
        switch (kind) {
            // Same tool check as onShowRationale, but here the "requested" flag is set to true, so
            // a denial also counts as having asked.
            case 0:
                PermissionNoticeTool requestNoticeHelper = (PermissionNoticeTool) target;
                Boolean shouldShowRequestNoticeBefore = (Boolean) previous;
                ActionListener requestCallback = (ActionListener) callback;
                if (!requestNoticeHelper.isActive()) return;
                if (!shouldShowRequestNoticeBefore) PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "HaveRequestNoticePermission", true);
                requestCallback.onDenied(requestCode);
                break;
            case 1:
                PermissionNoticeTool micNoticeHelper = (PermissionNoticeTool) target;
                final Boolean shouldShowRequestMicBefore = (Boolean) previous;
                ActionListener noticeCallback = (ActionListener) callback;
                if (!micNoticeHelper.isActive()) return;
                if (!shouldShowRequestMicBefore) PresetSettings.instance.setHaveRequestMicPermission(true);
                noticeCallback.onDenied(requestCode);
                break;
            default:
                Activity activity = (Activity) target;
                NoticePermissionCallback mDelegate = (NoticePermissionCallback) previous;
                // The base onDenied runs before the liveness check, in the same order
                // ActivityGuardCallback uses.
                super.onDenied(requestCode);
                if (!PermissionUtils.isAlive(activity)) return;
                mDelegate.onDenied(requestCode);
                break;
        }
    }

    @Override
    public void onGranted(int requestCode, List permissions) {
        switch (kind) {
            // A grant records the request exactly like a denial does; the flag is only written
            // when the earlier value was false.
            case 0:
                PermissionNoticeTool requestNoticeHelper = (PermissionNoticeTool) target;
                Boolean shouldShowRequestNoticeBefore = (Boolean) previous;
                ActionListener requestCallback = (ActionListener) callback;
                if (!requestNoticeHelper.isActive()) return;
                if (!shouldShowRequestNoticeBefore) PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "HaveRequestNoticePermission", true);
                requestCallback.onGranted(requestCode, permissions);
                break;
            case 1:
                PermissionNoticeTool micNoticeHelper = (PermissionNoticeTool) target;
                final Boolean shouldShowRequestMicBefore = (Boolean) previous;
                ActionListener noticeCallback = (ActionListener) callback;
                if (!micNoticeHelper.isActive()) return;
                if (!shouldShowRequestMicBefore) PresetSettings.instance.setHaveRequestMicPermission(true);
                noticeCallback.onGranted(requestCode, permissions);
                break;
            default:
                // Same order as onDenied: base handling first, then the liveness check, then the
                // delegate.
                Activity activity = (Activity) target; NoticePermissionCallback mDelegate = (NoticePermissionCallback) previous; super.onGranted(requestCode, permissions); if (!PermissionUtils.isAlive(activity)) return; mDelegate.onGranted(requestCode, permissions); break;
        }
    }
}
