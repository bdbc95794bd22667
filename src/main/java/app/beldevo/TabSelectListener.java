package app.beldevo;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tabevents.TabSelectionCallback;

/**
 * Moves a pager on tab selection. Kind 0 goes through a TabPagerBinder, kind 1 drives a ViewPager
 * directly, and any other kind drives a ViewPager2.
 */
public final class TabSelectListener implements TabSelectionCallback {
    public final int kind;
    public final Object target;

    public TabSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * No kind reacts to this callback.
     */
    @Override
    public final void onSelectionStart() {
        switch (kind) {
        }
    }

    @Override
    public final void onSelectionEnd() {
        switch (kind) {
        }
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.b_2 tab) {
        switch (kind) {
            case 0: {
                TabPagerBinder syncHelper = (TabPagerBinder) target;
                // Skipped while the binder itself is updating, so a tab change the binder makes
                // does not push the pager again.
                if (!syncHelper.updating) {
                    ViewPager viewPager = (ViewPager) syncHelper.viewPager;
                    viewPager.setCurrentItem(tab.d);
                    TabPagerBinder sync = (TabPagerBinder) target;
                    BeldeVoTask pending = (BeldeVoTask) sync.pendingScroll;
                    // A queued BeldeVoTask is removed from the layout and forgotten, so it does
                    // not run after this user selection.
                    if (pending != null) {
                        TabLayout layout = (TabLayout) sync.tabLayout;
                        layout.removeCallbacks(pending);
                        ((TabPagerBinder) target).pendingScroll = null;
                    }
                }
                return;
            }
            case 1: {
                ViewPager viewPager = (ViewPager) target;
                viewPager.setCurrentItem(tab.d);
                return;
            }
            default: {
                ViewPager2 pager2 = (ViewPager2) target;
                int position = tab.d;
                Object handler = pager2.n.b;
                pager2.c(position);
                return;
            }
        }
    }
}
