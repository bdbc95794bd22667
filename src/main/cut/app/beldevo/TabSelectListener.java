// Cut from app/beldevo/TabSelectListener.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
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

