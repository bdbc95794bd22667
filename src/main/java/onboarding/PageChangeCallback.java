/*
 * On each page selection the activity first syncs page visibility. Then, only when the adapter
 * exists and is active, the bound holder whose position equals the new page plays that page's URI
 * from the adapter's list.
 */
package onboarding;

import androidx.viewpager2.widget.ViewPager2;

import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;

/**
 * A new visible page stops the others and plays the new one.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final OnboardingActivity activity;

    public PageChangeCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.syncPageVisibility();
        IntroPageAdapter adapter = activity.pagerAdapter;
        if (adapter != null && adapter.active) {
            for (IntroPageHolder page : adapter.pageHolders) {
                // Only holders already in pageHolders are searched, so this call does not play a
                // page that has not been bound yet.
                if (page.position == position) {
                    page.play((String) adapter.pages.get(position));
                }
            }
        }
    }
}
