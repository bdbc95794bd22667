/*
 * Wraps a ClipListFragment for ProjectDuplicator's listener set, where ViewUpdateRunnable calls
 * showCopyHud.
 */
package app.cliplist.view;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

public final class ClipListFragmentHolder {
    public ClipListFragmentHolder(ClipListFragment fragment) {
        this.fragment = fragment;
    }
    public final ClipListFragment fragment;
}
