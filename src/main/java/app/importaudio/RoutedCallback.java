/*
 * Bundles three callbacks behind one object whose target is cast separately in each method. Bottom
 * navigation selections are routed to a NavController. A media picker's result is passed to the
 * import screen. Finishing a noise reduction process clears the project cache, broadcasts within
 * the app's package and closes the activity with RESULT_OK.
 */
package app.importaudio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationBarView;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.AppHelper;

/**
 * Shared callback; {@code kind} selects which behaviour a call performs.
 */
public final class RoutedCallback implements ActivityResultCallback<Uri>, NavigationBarView.OnItemSelectedListener, app.audioprocess.ProcessListener {

    /**
     * Selects the branch only in onNavigationItemSelected. The methods onActivityResult and
     * finishWithBroadcast ignore it and cast target directly.
     */
    public final int kind;

    /**
     * Its runtime type must fit the method called: MainActivity for kind 4 navigation,
     * NavController for other kinds, ImportAudioActivity for picker results,
     * NoiseReductionWorkflowActivity for process completion.
     */
    public final Object target;

    public RoutedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (this.kind) {
            case 4:
                MainActivity activity = (MainActivity) this.target;
                int flag = MainActivity.FLAG_NONE;
                // For the navigation_temp item this returns false, so the bar leaves it unselected
                // and nothing navigates. Every other item goes to the activity's navController.
                if (menuItem.getItemId() != R.id.navigation_temp) {
                    return NavigationUI.onNavDestinationSelected(menuItem, activity.navController);
                }
                return false;
            default:
                NavController navController = (NavController) this.target;
                // getClass throws NullPointerException here if target is null, before any
                // navigation.
                navController.getClass();
                return NavigationUI.onNavDestinationSelected(menuItem, navController);
        }
    }

    @Override
    public final void onActivityResult(Uri obj) {
        ImportAudioActivity activity = (ImportAudioActivity) this.target;
        Uri uri = (Uri) obj;
        int flag = ImportAudioActivity.DEFAULT_FLAG;
        // A null uri means the picker closed without a choice, and only a chosen uri starts an
        // import.
        if (uri != null) {
            Log.d("PhotoPicker", "Selected URI: " + uri);
            activity.importVideo(uri);
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    @Override
    public final void onProcessFinished() {
        NoiseReductionWorkflowActivity activity = (NoiseReductionWorkflowActivity) this.target;
        AppHelper.clearCache(EZAudioCutMTAPP.instance.mainEngine.getProjectDir());
        // setPackage limits delivery of the broadcast to receivers in this app.
        activity.sendBroadcast(new Intent("com.midatia.ezaudiocut.PROFILE_NR_REPLACED").setPackage(activity.getPackageName()));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
