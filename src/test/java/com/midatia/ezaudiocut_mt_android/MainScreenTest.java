/*
 * Checks that the main activity opens on the project list and that choosing the audio item in the
 * bottom navigation makes the audio library the nav host's shown fragment and the nav controller's
 * current destination. The privacy flag is stored and the app initialized before the activity is
 * built. The main looper is drained after each step so pending fragment transactions have landed
 * before the checks.
 */
package com.midatia.ezaudiocut_mt_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the project list first, the audio library behind the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void bottomNavigationSwitchesBetweenProjectsAndAudio() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // commit() writes synchronously, so the flag is already in the preferences when
        // initializeApp runs on the next line.
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation's fragment transactions are posted to the main looper; without idling, the
        // primary navigation fragment may not be set yet.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's child fragment manager marks the current destination's fragment as its
        // primary navigation fragment, which is how the shown screen is identified here and after
        // the tab switch.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof ClipListFragment);

        activity.bottomNav.setSelectedItemId(R.id.navigation_audiolist);
        shadowOf(Looper.getMainLooper()).idle();
        shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof AudioListFragment);
        assertEquals(R.id.navigation_audiolist, activity.navController.getCurrentDestination().getId());
    }
}
