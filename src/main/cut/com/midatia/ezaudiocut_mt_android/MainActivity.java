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

