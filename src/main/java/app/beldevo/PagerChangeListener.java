/*
 * When the tracked ViewPager swaps adapters, moves the binder's shared adapter observer from the
 * old adapter to the new one. It then rebuilds the tabs from the new adapter at the pager's
 * current page.
 */
package app.beldevo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import paging.AdapterChangeListener;
import paging.AdapterObserver;
import paging.PageAdapter;

public final class PagerChangeListener implements AdapterChangeListener {
    public final TabPagerBinder owner;

    public PagerChangeListener(TabPagerBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdapterChanged(ViewPager view, PageAdapter oldAdapter, PageAdapter newAdapter) {
        TabPagerBinder sync = owner;
        AdapterObserver observer = (AdapterObserver) sync.adapterObserver;
        ViewPager pager = (ViewPager) sync.viewPager;
        // Events from any pager other than the binder's own are ignored.
        if (pager != view) {
            return;
        }
        // Either adapter may be null; detaching from the old one stops its changes from reaching
        // the tabs.
        if (oldAdapter != null) {
            oldAdapter.observable.unregisterObserver(observer);
        }
        if (newAdapter != null) {
            newAdapter.observable.registerObserver(observer);
        }
        TabPagerBinder syncHelper = owner;
        TabLayout layout = (TabLayout) syncHelper.tabLayout;
        ViewPager currentPager = (ViewPager) syncHelper.viewPager;
        syncHelper.populateTabs(layout, newAdapter, currentPager.getCurrentItem());
    }
}
