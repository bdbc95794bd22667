// Cut from com/midatia/ezaudiocut_mt_android/ui/introvideo/OnboardingActivity.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
        // Either guard below ends onCreate early.
        ClipOpenRequest tabMediator = new ClipOpenRequest(tabLayout, viewPager, new d0_2(2));
        if (tabMediator.attached) {
            Throw.illegalState("TabLayoutMediator is already attached");
            return;
        }
        tabMediator.adapter = viewPager.getAdapter();
        if (tabMediator.adapter == null) {
            Throw.illegalState("TabLayoutMediator attached before ViewPager2 has an adapter");
            return;
        }
        // Marks the mediator attached before registering callbacks, so a second attach is refused.
        tabMediator.attached = true;
        TabLayoutPageCallback tabLayoutPageCallback = new TabLayoutPageCallback(tabLayout);
        ((ArrayList) viewPager.c.b).add(tabLayoutPageCallback);
        tabLayout.a(new TabSelectListener(2, viewPager));
        AdapterObserver adapterObserver = new AdapterObserver(0, tabMediator);
        tabMediator.adapter.a.registerObserver(adapterObserver);
        tabMediator.populateTabs();
        // Selects the tab for the current item with zero offset, so the indicator starts in step
        // with the pager.
        tabLayout.n(0.0F, viewPager.getCurrentItem(), true);

