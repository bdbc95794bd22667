/*
 * Shows a swipeable series of intro pages passed in the launching intent, with tabs and next and
 * start buttons. The adapter holds a position and an active flag. Whenever either changes, each
 * page holder that is not at the current position of an active adapter has its playback stopped.
 * onResume sets resumed and calls syncPageVisibility, which copies the pager's item and the resume
 * state into the adapter. onPause turns the adapter inactive, and onDestroy detaches the callback
 * and adapter, stops every holder and drops the adapter. With no pages in the intent, the activity
 * finishes before anything else is wired.
 */
package com.midatia.ezaudiocut_mt_android.ui.introvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import util.Throw;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.ClickHandler;

import onboarding.PageChangeCallback;
import onboarding.IntroPageAdapter;
import onboarding.IntroPageHolder;
import onboarding.StartClickListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;


import java.util.ArrayList;
import java.util.HashSet;

public class OnboardingActivity extends BaseActivity {

    /**
     * Set in onCreate and nulled in onDestroy; its position and active fields decide which page
     * holder may keep playing.
     */
    public IntroPageAdapter pagerAdapter;
    public ViewPager2 viewPager;
    public Button startButton;
    public ImageButton nextButton;
    /**
     * Read from the intent in onCreate; while it is false, back presses are swallowed.
     */
    public boolean canBack = false;
    /**
     * Raw list of page entries from the intent; the entry at the current item must be a String.
     */
    public ArrayList pages = null;
    public static final int START_PAGE = 0;
    /**
     * True between onResume and onPause; syncPageVisibility copies it into the adapter's active
     * flag.
     */
    public boolean resumed;

    /**
     * Brings the adapter in line with the pager's current item first and the resume state second,
     * and each change stops the holders that may no longer play. Example: the adapter is at
     * position 0 and active while the pager is now at 1, so position becomes 1 and the holders at
     * 0 and 2 stop while 1 plays on. When neither value changed, nothing happens.
     */
    public final void syncPageVisibility() {
        IntroPageAdapter adapter = pagerAdapter;
        if (adapter != null) {
            ViewPager2 pager = viewPager;
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                if (adapter.position != currentItem) {
                    adapter.position = currentItem;
                    // Stop every page that is not the visible one of an active pager
                    for (IntroPageHolder page : new HashSet<>(adapter.pageHolders)) {
                        boolean visible = adapter.active && page.position == adapter.position;
                        if (!visible) {
                            page.stopPlayback();
                        }
                    }
                }
                IntroPageAdapter currentAdapter = pagerAdapter;
                boolean isResumed = resumed;
                // Covers resume and pause. After a pause, active turns true again here, and only
                // the current page's holder is spared.
                if (currentAdapter.active != isResumed) {
                    currentAdapter.active = isResumed;
                    for (IntroPageHolder page : new HashSet<>(currentAdapter.pageHolders)) {
                        boolean visible = currentAdapter.active && page.position == currentAdapter.position;
                        if (!visible) {
                            page.stopPlayback();
                        }
                    }
                }
            }
        }
    }

    /**
     * Built with this activity; it is registered in onCreate after the adapter is set and
     * unregistered first thing in onDestroy.
     */
    public final PageChangeCallback pageChangeCallback = new PageChangeCallback(this);

    @Override
    public final void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // Lay the content out behind the status bar
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_onboarding);

        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        startButton = (Button) findViewById(R.id.btnStart);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // A missing extra leaves pages null, which the check below handles.
        pages = (ArrayList) getIntent().getSerializableExtra("extra_pages");
        canBack = getIntent().getBooleanExtra("extra_canback", false);

        // Finishing early leaves pagerAdapter null, and syncPageVisibility, onPause and onDestroy
        // each check for that.
        if (pages == null || pages.isEmpty()) {
            finish();
            return;
        }

        pagerAdapter = new IntroPageAdapter(pages);
        int initialItem = viewPager.getCurrentItem();
        // Aligns the fresh adapter with the pager's item before the pager is bound to it.
        if (pagerAdapter.position != initialItem) {
            pagerAdapter.position = initialItem;
            for (IntroPageHolder page : new HashSet<>(pagerAdapter.pageHolders)) {
                boolean visible = pagerAdapter.active && page.position == pagerAdapter.position;
                if (!visible) {
                    page.stopPlayback();
                }
            }
        }
        viewPager.setAdapter(pagerAdapter);

        // The tab configurator does nothing, so the tabs only mark the page count and the current
        // page.
        TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
        });
        tabMediator.attach();

        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        int currentPage = viewPager.getCurrentItem();
        // Every page must be a video URI.
        if (pages != null && currentPage >= 0 && currentPage < pages.size() && !(pages.get(currentPage) instanceof String)) {
            // When the check fails, the buttons below get no listeners.
            Throw.classCast();
            return;
        }
        nextButton.setOnClickListener(new ClickHandler(2, this));
        startButton.setOnClickListener(new StartClickListener(0, this));
    }

    @Override
    public final void onDestroy() {
        ViewPager2 pager = viewPager;
        if (pager != null) {
            // The callback is removed before the adapter is detached from the pager.
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
        }
        IntroPageAdapter adapter = pagerAdapter;
        if (adapter != null) {
            adapter.active = false;
            // Inactive with position -1, no holder counts as visible. Every holder is then stopped
            // outright and the set emptied, and the null field turns later sync and pause calls
            // into no-ops.
            adapter.position = -1;
            HashSet<IntroPageHolder> pageHolders = adapter.pageHolders;
            for (IntroPageHolder page : new HashSet<>(pageHolders)) {
                page.stopPlayback();
            }
            pageHolders.clear();
            pagerAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Cleared before the adapter check, so a later syncPageVisibility keeps the adapter
        // inactive until onResume. Because active was just set false, no holder counts as visible
        // and the loop stops all of them.
        resumed = false;
        IntroPageAdapter adapter = pagerAdapter;
        if (adapter != null && adapter.active) {
            adapter.active = false;
            for (IntroPageHolder page : new HashSet<>(adapter.pageHolders)) {
                boolean visible = adapter.active && page.position == adapter.position;
                if (!visible) {
                    page.stopPlayback();
                }
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Sets resumed after super and then syncs, which reactivates the adapter and stops every
        // holder except the current page's.
        super.onResume();
        resumed = true;
        syncPageVisibility();
    }
}
