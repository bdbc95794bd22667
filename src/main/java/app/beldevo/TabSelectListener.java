/*
 * Bridges TabLayout selection to a pager: selecting a tab sets the pager's current item to the
 * tab's position, while reselection and unselection do nothing.
 */
package app.beldevo;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves a pager on tab selection. Kind 1 drives a ViewPager, any other kind drives a ViewPager2.
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    /**
     * Cast on each selection according to kind, so a target that does not match its kind throws
     * ClassCastException on the first tab selected.
     */
    public final Object target;

    public TabSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            case 1: {
                ViewPager viewPager = (ViewPager) target;
                viewPager.setCurrentItem(tab.getPosition());
                return;
            }
            default: {
                ViewPager2 pager2 = (ViewPager2) target;
                int position = tab.getPosition();
                pager2.setCurrentItem(position);
                return;
            }
        }
    }
}
