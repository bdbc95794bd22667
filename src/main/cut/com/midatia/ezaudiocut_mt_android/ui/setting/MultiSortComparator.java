// Cut from com/midatia/ezaudiocut_mt_android/ui/setting/MultiSortComparator.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import indexing.IndexedItem;
import layout.BoundsItem;
import recycler.RowState;
import timing.TimedItem;
import viewsupport.ViewElevationHelper;

        if (type == 1) {
            // Highest elevation first
            View left = (View) first;
            View right = (View) second;
            float leftZ = ViewElevationHelper.getElevation(left);
            float rightZ = ViewElevationHelper.getElevation(right);
            if (leftZ > rightZ) {
                return -1;
            }
            // Equal elevations return 0, so a stable sort keeps their current order.
            return leftZ < rightZ ? 1 : 0;
        }
        if (type == 2) {
            IndexedItem indexedItem = (IndexedItem) first;
            return indexedItem.index - ((IndexedItem) second).index;
        }
        if (type == 3) {
            // Only the first element of each array is compared, so both arrays must be non-empty.
            return ((int[]) first)[0] - ((int[]) second)[0];
        }
        if (type == 4) {
            return ((Comparable) first).compareTo((Comparable) second);
        }
        if (type == 5) {
            TimedItem timedItem = (TimedItem) first;
            return timedItem.time - ((TimedItem) second).time;
        }
        if (type == 6) {
            View view = (View) first;
            return view.getTop() - ((View) second).getTop();
        }
        if (type == 7) {
            BoundsItem boundsItem = (BoundsItem) first;
            return Integer.compare(boundsItem.top, ((BoundsItem) second).top);
        }
        // Rows without a RecyclerView go last, pinned rows go first
        RowState state = (RowState) first;
        RowState state2 = (RowState) second;
        if ((state.recyclerView == null) != (state2.recyclerView == null)) {
            return state.recyclerView == null ? 1 : -1;
        }
        boolean pinned = state.pinned;
        if (pinned != state2.pinned) {
            return pinned ? -1 : 1;
        }
        // Higher priority comes first. With priorities 5 and 2, this gives 2 - 5 = -3, so the row
        // with 5 leads.
        int priorityDiff = state2.priority - state.priority;
        if (priorityDiff != 0) {
            return priorityDiff;
        }
        // A lower sequence comes first as the last tie-breaker.
        int sequenceDiff = state.sequence - state2.sequence;
        return sequenceDiff != 0 ? sequenceDiff : 0;

