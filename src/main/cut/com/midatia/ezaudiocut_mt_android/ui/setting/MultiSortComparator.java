// Cut from com/midatia/ezaudiocut_mt_android/ui/setting/MultiSortComparator.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import indexing.IndexedItem;
import layout.BoundsItem;
import recycler.RowState;
import timing.TimedItem;
import viewsupport.ViewElevationHelper;

