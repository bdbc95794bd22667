/*
 * Main screen with a bottom navigation bar over three top-level destinations, wired to a
 * NavController and a custom item listener. On creation it asks the server for a newer app version
 * when the last recorded automatic check is more than three days old. Two broadcast receivers stay
 * registered only between onStart and onStop. On the first window focus, a file path passed in the
 * launching intent is forwarded through a package-scoped broadcast to the local receiver, but only
 * when the shared OpenedProjectManager has no project open.
 */
package com.midatia.ezaudiocut_mt_android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import util.Throw;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.importaudio.RoutedCallback;
import app.project.OpenedProjectManager;
import app.permission.UpdateCheckCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.StoreLauncher;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity {
    public static final int FLAG_NONE = 0;


    public NoticeReceiver noticeReceiver;
    private NoticeReceiver localNoticeReceiver;


    public BottomNavigationView bottomNav;
    public NavController navController;
    public boolean firstFocus = true;

    /**
     * isHidden is unboxed in the if, so a null argument throws NullPointerException.
     */
    public void setBottomBarHidden(Boolean isHidden) {
        if (isHidden) {
            bottomNav.setVisibility(View.GONE);
        } else {
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoreLauncher.launch(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyUnifiedBottomBarColor(R.color.colorPrimary);
        bottomNav = findViewById(R.id.nav_view);
        // Listing these three as top-level means the action bar shows no Up arrow on any of them.
        int[] topLevelDestinations = {R.id.navigation_cliplist, R.id.navigation_temp, R.id.navigation_audiolist};
        Set<Integer> topLevelItems = new HashSet<>();
        for (int id : topLevelDestinations) {
            topLevelItems.add(id);
        }

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelItems).build();

        View navHostView;
        // From API 28 the platform lookup throws when the id is missing; older versions repeat the
        // check by hand, and the return stops the rest of setup if Throw.illegalArgument returns.
        if (Build.VERSION.SDK_INT >= 28) {
            navHostView = ActivityCompat.requireViewById(this, R.id.nav_host_fragment);
        } else {
            navHostView = findViewById(R.id.nav_host_fragment);
            if (navHostView == null) {
                Throw.illegalArgument("ID does not reference a View inside this Activity");
                return;
            }
        }

        // walk up the view hierarchy and take the first navigation controller attached to a view
        // (findNavController throws IllegalStateException when no view up the chain has one.)
        navController = Navigation.findNavController(navHostView);

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        NavigationUI.setupWithNavController(bottomNav, navController);

        // Set after setupWithNavController, this replaces the selection listener that call
        // installed, so tab taps are handled by RoutedCallback.
        bottomNav.setOnItemSelectedListener(new RoutedCallback(4, this));


        long basetime = 1627747200000L;
        // Reads PresetSettings.instance, which the application creates in initializeApp only after
        // privacy is agreed; with no stored date the fixed base timestamp is used.
        long requestTime = ((SharedPreferences) PresetSettings.instance.prefs).getLong("lastAutoCheckUpdateDate", basetime);

        Date date = new Date();
        long currentTime = date.getTime();
        // Three days is 259,200,000 ms; with a last check stored at time T, the query fires only
        // once the clock passes T + 259,200,000.
        long timeOf3days = 1000L * 60L * 60L * 24L * 3L;
        if (currentTime > requestTime + timeOf3days) {
            RMServerAPI.queryAppNewVersion(new UpdateCheckCallback(this, true));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticeReceiver != null) {
            unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
        if (localNoticeReceiver != null) {
            unregisterReceiver(localNoticeReceiver);
            localNoticeReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers left from an earlier start are dropped first so each field holds at most one
        // registration.
        if (noticeReceiver != null) {
            unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
        if (localNoticeReceiver != null) {
            unregisterReceiver(localNoticeReceiver);
            localNoticeReceiver = null;
        }

        IntentFilter f = new IntentFilter();
        f.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
        NoticeReceiver rmReceiver = new NoticeReceiver(3, this);
        noticeReceiver = rmReceiver;

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("Notice_Rapid_Edit_Audio");
        NoticeReceiver localReceiver = new NoticeReceiver(3, this);
        localNoticeReceiver = localReceiver;
        // From API 33 the clip-insert receiver is exported so other apps can deliver its action,
        // while the rapid-edit receiver is not; earlier versions register both without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rmReceiver, f, RECEIVER_EXPORTED);
            registerReceiver(localReceiver, localFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rmReceiver, f);
            registerReceiver(localReceiver, localFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here and nulling the fields means onDestroy usually finds nothing left to
        // release.
        if (noticeReceiver != null) {
            unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
        if (localNoticeReceiver != null) {
            unregisterReceiver(localNoticeReceiver);
            localNoticeReceiver = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus limits this to the first time the window gains focus in this activity
        // instance.
        if (hasFocus && firstFocus) {
            firstFocus = false;

            Intent intent = getIntent();
            String audioPath = intent.getStringExtra("Rapid_Edit_Audio_PATH");
            String markName = intent.getStringExtra("Rapid_Edit_Audio_MARK");
            // The extras are blanked after reading, so a later read of the same intent gets an
            // empty path, for which new File("").exists() is false and nothing is sent.
            intent.putExtra("Rapid_Edit_Audio_PATH", "");
            intent.putExtra("Rapid_Edit_Audio_MARK", "");
            if (null == audioPath) {
                return;
            }
            File audioFile = new File(audioPath);
            if (!audioFile.exists()) return;

            EZAudioCutMTAPP instance = EZAudioCutMTAPP.instance;
            OpenedProjectManager prjManager = instance.mainEngine;
            // With a project already open the path is dropped; otherwise the broadcast, limited to
            // this package by setPackage, reaches the non-exported receiver registered in onStart.
            if (!prjManager.isOpen()) {
                Intent audioIntent = new Intent("Notice_Rapid_Edit_Audio");
                audioIntent.setPackage(getPackageName());
                audioIntent.putExtra("filePath", audioPath);
                audioIntent.putExtra("markName", markName);
                sendBroadcast(audioIntent);
            }
        }
    }
}
