/*
 * Runnable that resyncs a tab strip with its pager through a shared TabPagerBinder. Kind 0
 * rebuilds the tabs from the pager's adapter at the current page. Any other kind clears the
 * binder's pending scroll and calls the layout's n with offset 0 at the selected tab.
 */
package app.beldevo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import paging.PageAdapter;

public final class BeldeVoTask implements Runnable {
    public final int kind;
    public final TabPagerBinder owner;

    public BeldeVoTask(TabPagerBinder syncHelper, int kind) {
        this.kind = kind;
        this.owner = syncHelper;
    }

    @Override
    public final void run() {
        // Both branches read the views from the binder when the task runs, not when it is built,
        // so they act on whatever the binder holds at that moment.
        switch (kind) {
            case 0: {
                TabPagerBinder sync = owner;
                TabLayout layout = (TabLayout) sync.tabLayout;
                ViewPager pager = (ViewPager) sync.viewPager;
                PageAdapter adapter = (PageAdapter) pager.getAdapter();
                owner.populateTabs(layout, adapter, pager.getCurrentItem());
                return;
            }
            default: {
                TabPagerBinder sync = owner;
                sync.pendingScroll = null;
                TabLayout layout = (TabLayout) sync.tabLayout;
                layout.n(0.0f, layout.getSelectedTabPosition(), false);
                return;
            }
        }
    }
}
