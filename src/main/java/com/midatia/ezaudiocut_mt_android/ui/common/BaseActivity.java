/*
 * Base activity that the app's screens extend to share window setup, lifecycle bookkeeping and
 * permission result handling. onCreate sets fullscreen mode, the custom action bar and a pre-draw
 * focus guard on the decor view. onPostCreate attaches a storage warning host to the decor; the
 * storage listener, added in onStart and removed in onStop, feeds it results, and onResume and
 * window focus gains refresh it. onResume and onPause keep the screen-on flag and the relogin
 * dispatches in step. onDestroy removes this activity from shared static registries and undoes the
 * listeners, runnables and warning views it added, while system bar colors are drawn by tagged
 * overlay views in the decor that are sized from window insets.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.listeners.ClickHandler;
import app.permission.PermissionNoticeTool;
import app.permission.PermissionUtils;
import app.permission.ShareHelper;
import app.permission.ShareResultHandler;
import request.ActionListener;
import app.permission.PermissionHelper;
import app.project.ActivityCallback;
import app.project.ActivityCallbackDispatcher;
import app.project.ActivityCallbackTask;
import app.project.LanguageLocales;
import app.recorder.PlatformApiHelper;
import app.task.DispatchTask;
import storage.ActionResult;
import storage.ActivityStateUtil;
import storage.StorageInfoObserver;
import storage.StorageSpaceManager;
import storage.StorageWarningHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all activities: onStop sets it when the app's process is no
     * longer foreground, and the next onStart of any BaseActivity resets it.
     */
    public static boolean isBackground = false;
    private AlertDialog reloginDialog;
    /**
     * True while this activity has added FLAG_KEEP_SCREEN_ON through onResume or setSreenAwalysOn,
     * so onPause knows there is a flag to clear.
     */
    private boolean bEnble = false;
    /**
     * Passed in the relogin dispatches, with code 0 from onResume and code 1 from onPause and
     * onDestroy.
     */
    private final ActivityCallback reloginListener = new BaseActivityCallback(this);
    public ImageButton backBtn;
    public TextView titleTextView;
    String TAG = "BaseActivity";
    /**
     * Tags used to find the bar overlay views in the decor, so repeated color calls reuse one view
     * per bar.
     */
    private static final String SYSTEM_TOP_COLOR_OVERLAY = "system_top_color_overlay";
    private static final String SYSTEM_BOTTOM_COLOR_OVERLAY = "system_bottom_color_overlay";
    /**
     * The decor view and its pre-draw listener are kept from onCreate so onDestroy can unregister
     * from the same observer and then drop both references.
     */
    private View focusGuardDecor;
    private ViewTreeObserver.OnPreDrawListener focusGuardPreDrawListener;
    /**
     * Decor, layout listener and pending layout pass used by enableResponsiveWindowContentLayout;
     * onDestroy removes the listener and any posted pass before nulling all three.
     */
    private View responsiveWindowDecor;
    private View.OnLayoutChangeListener responsiveWindowLayoutListener;
    Runnable responsiveWindowLayoutPass;

    /**
     * Created in onPostCreate only when a view to anchor the warning is found, so it can stay null
     * and each use checks it first.
     */
    private StorageWarningHost storageWarningHost;
    /**
     * Registered with StorageSpaceManager in onStart and removed again in onStop and onDestroy.
     */
    private final StorageInfoObserver storageSpaceListener = new ActivityCallbackAdapter(this, 0);

    // Clears the focus when the focused view no longer sits below the decor view
    public static void clearDetachedFocus(BaseActivity activity) {
        View decor = activity.focusGuardDecor;
        if (decor instanceof ViewGroup) {
            View focused = decor.findFocus();
            if (focused != null) {
                ViewGroup decorGroup = (ViewGroup) decor;
                // If the decor itself holds focus, there is no parent chain to check.
                if (decorGroup != focused) {
                    // Walks up from the focused view's parent; reaching the decor means the view
                    // is still attached and focus is kept. If the chain ends at a non-View parent
                    // first, the view has left this hierarchy and the decor clears the focus it
                    // still reports.
                    for (ViewParent parent = focused.getParent(); parent instanceof View; parent = parent.getParent()) {
                        if (parent == decorGroup) {
                            return;
                        }
                    }
                    decor.clearFocus();
                }
            }
        }
    }

    /**
     * Drops the dialog reference so the next showReloginNotice builds a new dialog instead of
     * checking a stale instance.
     */
    public static void clearReloginDialog(BaseActivity activity) {
        activity.reloginDialog = null;
    }

    /**
     * Forwards a storage result to the warning host; does nothing before onPostCreate has created
     * the host or after onDestroy has cleared it.
     */
    public static void updateStorageWarning(BaseActivity activity, ActionResult result) {
        StorageWarningHost host = activity.storageWarningHost;
        if (host != null) {
            host.update(result);
        }
    }

    // Sizes and places a bar color overlay to match the current system bar insets
    public static void layoutBarOverlay(View overlay, ViewGroup decor, boolean isTop, WindowInsetsCompat insets) {
        // The decor's root insets take priority over the insets passed in; if neither exists, the
        // overlay keeps its current size.
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decor);
        if (rootInsets != null) {
            insets = rootInsets;
        }
        if (insets == null) {
            return;
        }
        // A top overlay follows the status bar; a bottom overlay follows the navigation bar
        // together with tappable elements.
        int types = isTop ? WindowInsetsCompat.Type.statusBars()
                : WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.tappableElement();
        Insets barInsets = insets.getInsets(types);
        // The cast relies on the overlay having been added to the decor with FrameLayout params,
        // as addBarColorOverlay does.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        if (isTop) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = barInsets.top;
            lp.gravity = Gravity.TOP;
        } else if (barInsets.bottom > 0) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = barInsets.bottom;
            lp.gravity = Gravity.BOTTOM;
        } else if (barInsets.left > 0) {
            lp.width = barInsets.left;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.START;
        } else if (barInsets.right > 0) {
            lp.width = barInsets.right;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.END;
        } else {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = 0;
            lp.gravity = Gravity.BOTTOM;
        }
        overlay.setLayoutParams(lp);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The saved language is applied only when appInfoPrefs.hasAgreedPrivacy() returns true;
        // otherwise the base context is used unchanged.
        boolean hasCustomLanguage = EZAudioCutMTAPP.instance.appInfoPrefs.hasAgreedPrivacy();
        if (hasCustomLanguage) {
            Locale curLocale = LanguageLocales.getLocale(PresetSettings.instance.getLanguage());

            // Builds a context whose configuration carries the chosen locale both as the primary
            // locale and as the only entry in the locale list, so this activity's resources
            // resolve in that language.
            Configuration config = newBase.getResources().getConfiguration();
            config.setLocale(curLocale);
            config.setLocales(new LocaleList(curLocale));
            Context context = newBase.createConfigurationContext(config);

            super.attachBaseContext(context);
        }else{
            super.attachBaseContext(newBase);
        }

    }



    public void showReloginNotice() {
        // Does nothing on a finishing or destroyed activity, and builds a new dialog only when
        // none is showing, so repeated calls show at most one.
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (reloginDialog == null || !reloginDialog.isShowing()) {
                reloginDialog = new AlertDialog.Builder(this).setTitle("需要重新登录").setMessage("用户已经在其他地方登录或者登录超时").setNegativeButton(getString(R.string.close), new DismissClickListener(0)).setPositiveButton("立即登录", new DialogClickListener(this, 0)).create();

                // Show and dismiss listeners are attached before show() so they see the first
                // display.
                reloginDialog.setOnShowListener(new AllCapsDialogListener(0));
                reloginDialog.setOnDismissListener(new ActivityDismissListener(this));
                reloginDialog.show();
            }
        }
    }



    /**
     * 判断程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        // A null process list counts as background.
        if (appProcesses == null)
            return false;

        // Only a process whose name equals the package name exactly and has foreground importance
        // makes the app count as foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public boolean isFirstTimeStart() {
        SharedPreferences sp = this.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        // Returns true only on the first call for these preferences: a missing key defaults to
        // true, and that first call writes false with apply(), which saves in the background.
        boolean isFirstRun = sp.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            sp.edit().putBoolean("isFirstRun", false).apply();
        }
        return isFirstRun;
    }


    public boolean isTablet() {


        // Large and xlarge screen layout sizes count as tablets; small and normal sizes do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View content = findViewById(android.R.id.content);
        // With no content view there is nothing to lay out again.
        if (content == null) {
            return;
        }

        // Forces content to be measured again for the new configuration and asks the decor to
        // dispatch insets again so views with insets listeners get fresh values; a DispatchTask is
        // then posted to the content view's queue.
        content.requestLayout();
        content.invalidate();
        ViewCompat.requestApplyInsets(getWindow().getDecorView());
        content.post(new DispatchTask(this, 3, content));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoreLauncher.launch(this);
        super.onCreate(savedInstanceState);
        // The decor reference is kept so onDestroy can remove the pre-draw listener from the same
        // view tree observer.
        focusGuardDecor = getWindow().getDecorView();
        focusGuardPreDrawListener = new ActivityPreDrawListener(this);
        focusGuardDecor.getViewTreeObserver().addOnPreDrawListener(focusGuardPreDrawListener);

        // Fullscreen hides the status bar for every screen derived from this class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        /*引用自定义的actionbar*/
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Replaces the action bar content with the shared default_actionbar layout and exposes
            // its title and back button to subclasses through public fields; both stay null when
            // there is no action bar.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.default_actionbar);
            View rootView = actionBar.getCustomView();
            if (rootView != null) {
                titleTextView = rootView.findViewById(R.id.titleID);
                backBtn = rootView.findViewById(R.id.backBtnID);
                // ClickHandler receives this activity and code 4 to handle back button taps.
                backBtn.setOnClickListener(new ClickHandler(4, this));
            }

        }


        // The primary color serves both as the navigation bar color and as the window background.
        Drawable colorD = ContextCompat.getDrawable(this, R.color.colorPrimary);
        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
        getWindow().setBackgroundDrawable(colorD);

    }

    @Override
    public void onDestroy() {
        PermissionNoticeTool tool;
        // This activity is removed from each static per-activity map under that map's lock, and
        // what was stored is released outside the lock, so the shared maps stop holding a
        // destroyed activity.
        synchronized (PermissionUtils.lock) {
            tool = (PermissionNoticeTool) PermissionUtils.toolsByActivity.remove(this);
        }
        if (tool != null) {
            tool.release();
        }
        ShareResultHandler handler;
        synchronized (ShareHelper.lock) {
            handler = (ShareResultHandler) ShareHelper.handlers.remove(this);
        }
        if (handler != null) {
            handler.release();
        }

        // The shown set is synchronized on itself, while the dialog map is removed from without a
        // lock.
        synchronized (ActivityStateUtil.shownActivities) {
            ActivityStateUtil.shownActivities.remove(this);
        }

        AlertDialog entryDialog = (AlertDialog) ActivityStateUtil.dialogActivities.remove(this);

        if (entryDialog != null) {
            // A dialog tied to this activity may already have lost its window, and dismiss can
            // then throw; the failure is logged and ignored so the rest of the teardown still
            // runs.
            try {
                if (entryDialog.isShowing()) {
                    entryDialog.dismiss();
                }
            } catch (RuntimeException e) {
                Log.w("EditorEntryGuard", "Ignore entry dialog dismissal after window detached", e);
            }
        }


        StorageSpaceManager storageManager = StorageSpaceManager.getInstance(this);
        if (storageSpaceListener != null) {
            storageManager.listeners.remove(storageSpaceListener);
        }

        if (storageWarningHost != null) {
            View decorView = storageWarningHost.anchorView;
            View warningView = storageWarningHost.warningView;

            // The detached flag stops a second teardown: it is set first, the host is animated to
            // 0, and then its warning view and anchor view are each removed from whatever parent
            // they have.
            if (!storageWarningHost.detached) {
                storageWarningHost.detached = true;
                storageWarningHost.animate(0);

                if (warningView != null) {
                    ViewParent parent = warningView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(warningView);
                    }
                }

                ViewParent dParent = decorView.getParent();
                if (dParent instanceof ViewGroup) {
                    ((ViewGroup) dParent).removeView(decorView);
                }
            }

            // Nulling the host makes updateStorageWarning, onResume and onWindowFocusChanged skip
            // it.
            storageWarningHost = null;
        }

        ActivityCallback reloginListener = this.reloginListener;
        // The same code-1 relogin dispatch that onPause makes.
        ActivityCallbackDispatcher.dispatch(new ActivityCallbackTask(reloginListener, 1));

        // Dismissed here so the dialog does not outlive the activity's window.
        if (reloginDialog != null) {
            reloginDialog.dismiss();
            reloginDialog = null;
        }
        if (responsiveWindowDecor != null) {
            // Any pending layout pass is removed before the listener so none runs on the decor
            // after destruction.
            if (responsiveWindowLayoutPass != null) {
                responsiveWindowDecor.removeCallbacks(responsiveWindowLayoutPass);
            }
        }
        if (responsiveWindowDecor != null) {
            if (responsiveWindowLayoutListener != null) {
                responsiveWindowDecor.removeOnLayoutChangeListener(responsiveWindowLayoutListener);
            }
        }

        responsiveWindowDecor = null;
        responsiveWindowLayoutListener = null;
        responsiveWindowLayoutPass = null;

        // removeOnPreDrawListener throws on an observer that is no longer alive, so it is called
        // only when isAlive() is true.
        if (focusGuardDecor != null && focusGuardPreDrawListener != null) {
            ViewTreeObserver observer = focusGuardDecor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(focusGuardPreDrawListener);
            }
        }

        focusGuardDecor = null;
        focusGuardPreDrawListener = null;

        super.onDestroy();

    }

    @Override
    public void onPause() {
        ActivityCallback reloginListener = this.reloginListener;
        // Pairs with the code-0 dispatch made in onResume.
        ActivityCallbackDispatcher.dispatch(new ActivityCallbackTask(reloginListener, 1));
        super.onPause();
        // The keep-screen-on flag is cleared only when this activity set it.
        if (bEnble) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final View decor = getWindow().getDecorView();
        final View content = findViewById(android.R.id.content);

        // A storage warning host needs the decor as a ViewGroup and a content view; without them
        // the host stays null.
        if (decor instanceof ViewGroup && content != null) {

            View targetView = null;

            View contentParent = findViewById(R.id.decor_content_parent);
            View actionBarRoot = findViewById(R.id.action_bar_root);


            // 判定：优先使用 decor_content_parent，其次 action_bar_root
            targetView = contentParent;
            if (targetView == null) {
                targetView = actionBarRoot;
            }


            // 如果仍然拿不到 -> 使用 content 所在的 decor 直接子节点
            if (targetView == null) {
                // Walks up from content until the parent is the decor, so cur ends as the decor's
                // direct child that holds the content. For example, content inside a LinearLayout
                // that sits in the decor gives the LinearLayout; if the chain leaves the view tree
                // before reaching the decor, no target is chosen.
                View cur = content;
                ViewParent p = cur.getParent();
                ViewGroup decorGroup = (ViewGroup) decor;
                while (p instanceof View && p != decorGroup) {
                    cur = (View) p;
                    p = cur.getParent();
                }
                if (p == decorGroup) {
                    targetView = cur;
                }
            }

            if (targetView != null) {
                storageWarningHost = new StorageWarningHost(this, (ViewGroup) decor, targetView);
            } else {
                storageWarningHost = null;
            }

            // The new host starts from the last cached storage result instead of waiting for the
            // next listener callback.
            if (storageWarningHost != null) {
                StorageSpaceManager storageManager = StorageSpaceManager.getInstance(this);
                ActionResult cachedInfo = storageManager.cachedInfo;
                storageWarningHost.update(cachedInfo);
            }

            return;
        } else {
            storageWarningHost = null;
            return;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance();

        // Request code 0 and a missing or empty callbacks map are ignored; otherwise the listener
        // registered under this request code receives the outcome.
        if (requestCode == 0 || PermissionHelper.callbacks == null || PermissionHelper.callbacks.size() == 0) {
            return;
        }


        ActionListener actionListener = (ActionListener) PermissionHelper.callbacks.get(requestCode);
        if (actionListener != null) {
            // Nothing is reported for an empty permissions array or when there are fewer results
            // than permissions.
            if (permissions.length > 0) {
                if (grantResults == null) {
                    // With no results at all, the listener is first offered every requested
                    // permission for a rationale and is told of denial only if onShowRationale
                    // returns false.
                    if (!actionListener.onShowRationale(requestCode, Arrays.asList(permissions))) {
                        actionListener.onDenied(requestCode);
                    }
                    return;
                } else if (grantResults.length >= permissions.length) {
                    List<String> grantArray = new ArrayList<String>();
                    List<String> deniedArray = new ArrayList<String>();
                    List<String> deiedAndNotShowArray = new ArrayList<String>();
                    boolean showRationale = false;

                    // Sorts each permission into granted or denied; a denied one also goes to the
                    // second list when shouldShowRequestPermissionRationale returns false. The
                    // do-while is safe because permissions is known to be non-empty here.
                    int index = 0;
                    do {
                        String permission = permissions[index];
                        int result = grantResults[index];
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            grantArray.add(permission);
                        } else {
                            deniedArray.add(permission);
                            boolean showRational = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

                            if (showRational) {
                                deiedAndNotShowArray.add(permission);
                            }
                        }
                        ++index;
                    } while (index < permissions.length);
                    // Trace: permissions [A, B] with results [granted, denied] and no rationale
                    // for B give granted [A], denied [B] and second list [B]; onShowRationale gets
                    // [B], onDenied follows only if it returns false, and onGranted is skipped
                    // because 1 of 2 permissions was granted.
                    if (!deiedAndNotShowArray.isEmpty()) {
                        showRationale = actionListener.onShowRationale(requestCode, deiedAndNotShowArray);
                    }
                    if (!showRationale) {
                        if (!deniedArray.isEmpty()) {
                            actionListener.onDenied(requestCode);
                        }
                    }
                    if(!grantArray.isEmpty()){
                        // onGranted fires only when every requested permission was granted.
                        if(grantArray.size() == permissions.length){
                            actionListener.onGranted(requestCode, grantArray);
                        }
                    }
                    return;
                }
            }


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The warning host is refreshed on every resume and again whenever the window regains
        // focus.
        if (storageWarningHost != null) {
            storageWarningHost.refresh();
        }
        boolean hasCustomLanguage = EZAudioCutMTAPP.instance.appInfoPrefs.hasAgreedPrivacy();
        if (hasCustomLanguage) {
            // EnableLockSleep defaults to true, so the display stays on unless the setting was
            // turned off; both this and the code-0 relogin dispatch depend on hasAgreedPrivacy()
            // returning true.
            boolean enableLockSleep = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableLockSleep", true);
            if (enableLockSleep) {
                bEnble = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            ActivityCallback reloginListener = this.reloginListener;
            ActivityCallbackDispatcher.dispatch(new ActivityCallbackTask(reloginListener, 0));
        }

    }

    public void enableResponsiveWindowContentLayout() {
        // A second call finds the listener already set and returns, so repeated calls add only one
        // listener until onDestroy clears it.
        if (responsiveWindowLayoutListener != null) {
            return;
        }

        responsiveWindowDecor = getWindow().getDecorView();
        responsiveWindowLayoutListener = new ResponsiveLayoutListener(this);
        responsiveWindowDecor.addOnLayoutChangeListener(responsiveWindowLayoutListener);
    }

    @Override
    public void onStart() {

        // Any BaseActivity that starts resets the shared background flag and logs the return
        // before the start proceeds.
        if (isBackground) {
            isBackground = false;
            Log.i("ACTIVITY", "程序从后台唤醒");
        }
        super.onStart();

        StorageSpaceManager storageManager = StorageSpaceManager.getInstance(this);
        StorageInfoObserver resultRunnable = storageSpaceListener;
        if (resultRunnable != null) {
            // The listener is registered and a DispatchTask for it is posted on the manager's main
            // handler; after that, a storage query is requested with false and no callback.
            storageManager.listeners.add(resultRunnable);
            storageManager.mainHandler.post(new DispatchTask(storageManager, 13, resultRunnable));
        }

        storageManager.requestInfo(false, null);

    }

    @Override
    public void onStop() {

        StorageSpaceManager storageManager = StorageSpaceManager.getInstance(this);
        StorageInfoObserver resultRunnable = storageSpaceListener;
        if (resultRunnable != null) {
            // Removing the listener stops storage results from reaching a stopped activity.
            storageManager.listeners.remove(resultRunnable);
        }

        // The background flag is set only when, at the moment of stopping, this package's process
        // is no longer at foreground importance.
        if (!isAppOnForeground()) {
            // 设置标志位为已进入后台
            isBackground = true;
            Log.i("ACTIVITY", "程序进入后台");
        }
        super.onStop();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && storageWarningHost != null) {
            storageWarningHost.refresh();
        }
    }

    public void setSreenAwalysOn(Boolean isOn) {
        // Records in bEnble whether the flag is on, so onPause clears it only when this method or
        // onResume turned it on.
        if (isOn) {
            bEnble = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            bEnble = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public void applyUnifiedSystemBarColors(int topColorResId, int bottomColorResId) {
        // The window draws the status bar color only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
        // and translucent status cleared; the bottom color and a top overlay in the same color
        // follow.
        int topColor = ContextCompat.getColor(this, topColorResId);

        // 统一应用到系统文档 Window 上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().setStatusBarColor(topColor);

        applyUnifiedBottomBarColor(bottomColorResId);

        // Ensure contrast enforcement is disabled on API 29+ for both bars
        if (Build.VERSION.SDK_INT >= 29) {
            PlatformApiHelper.disableStatusBarContrast(getWindow());
        }
        addBarColorOverlay(topColor, SYSTEM_TOP_COLOR_OVERLAY, true);
    }




    public void applyUnifiedBottomBarColor(int bottomColorResId) {
        int bottomColor = ContextCompat.getColor(this, bottomColorResId);

        // 统一应用到系统文档 Window 上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(bottomColor);

        // The divider color exists from API 28 and is matched to the bar color so no contrasting
        // line shows.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setNavigationBarDividerColor(bottomColor);
        }

        if (Build.VERSION.SDK_INT >= 29) {
            PlatformApiHelper.disableNavigationBarContrast(getWindow());
        }
        addBarColorOverlay(bottomColor, SYSTEM_BOTTOM_COLOR_OVERLAY, false);
    }




    public final void addBarColorOverlay(int color, String tag, boolean isTop) {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // Reuses the overlay found by its tag, or creates one at zero height that is not clickable
        // and is hidden from accessibility; its real size comes from the insets listener, the
        // posted runnable and the fresh insets request.
        View overlay = decor.findViewWithTag(tag);
        if (overlay == null) {
            overlay = new View(this);
            overlay.setTag(tag);
            overlay.setClickable(false);
            overlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0,
                    isTop ? Gravity.TOP : Gravity.BOTTOM);
            decor.addView(overlay, lp);
        }
        overlay.setBackgroundColor(color);
        // Each call attaches a new insets listener and posts a new runnable; the new listener
        // replaces the one set by an earlier call.
        ViewCompat.setOnApplyWindowInsetsListener(overlay, new InsetsListener(this, decor, isTop));
        overlay.post(new ActionRunnable(this, overlay, decor, isTop));
        ViewCompat.requestApplyInsets(overlay);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
