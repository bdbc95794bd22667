package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Window set-up that must run before super.onCreate, and the app-store page of an app.
 */
public class StoreLauncher {

    /**
     * Draws the activity edge to edge: the content runs under transparent system bars, and
     * BaseActivity paints its own bar colours into the insets.
     */
    public static void launch(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Opens packageName's page in the store app storePackage.
     */
    public static void openStore(Activity activity, String packageName, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(storePackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("StoreLauncher", "No store app " + storePackage, e);
        }
    }

    /**
     * Opens packageName's page in any store app; with storePackage set, only in that one.
     */
    public static void openAppPage(Activity activity, String packageName, String storePackage) {
        if (storePackage != null) {
            openStore(activity, packageName, storePackage);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Log.w("StoreLauncher", "No store app for " + packageName, e);
        }
    }
}
