// Cut from com/midatia/ezaudiocut_mt_android/MainActivity.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import compat.ViewFinder;
import app.core.TaggedHolder;
import navigation.NavLookups;
import navigation.NavigationController;
import navui.BottomNavDestinationListener;
import navui.ToolbarDestinationListener;

import sequences.GeneratedSequence;
import sequences.MappedSequence;
import sequences.NonNullIterator;
import sequences.NonNullSequence;
import sequences.SequenceUtils;

        GeneratedSequence viewChain = SequenceUtils.generate(navHostView, NavLookups.parentView);
        NavLookups controllerLookup = NavLookups.viewController;
        NonNullSequence controllers = SequenceUtils.filterNotNull(new MappedSequence(viewChain, controllerLookup, 1));
        NonNullIterator iterator = new NonNullIterator(controllers);
        NavigationController found = (NavigationController) (!iterator.hasNext() ? null : iterator.next());
        if (found == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131231294");
        }
        navController = found;

