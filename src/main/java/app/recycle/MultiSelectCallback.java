/*
 * Drives the multi-select action mode for four list screens. The mode picks the host fragment
 * type, and host is cast to that type without a check, so a mismatched host throws
 * ClassCastException. onCreateActionMode inflates the selection menu and a custom title view
 * holding a counter, shows the host's selection toolbar and starts the count at zero.
 * onActionItemClicked toggles select-all through the adapter's flag array, then calls invalidate()
 * so that onPrepareActionMode retitles the select item. updateCount writes the "checked/total"
 * text and enables the toolbar buttons only while something is checked, and onDestroyActionMode
 * leaves selection mode and hides the toolbar again.
 */
package app.recycle;

import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.Arrays;

import app.audio.detail.MediaListAdapter;

/**
 * One instance serves one host: actionBarView and countText are created on the first create or
 * prepare call and then reused.
 */
public final class MultiSelectCallback implements ActionMode.Callback {

    // 0: recycled audio, 1: recycled clips, 2: audio list, anything else: clip list
    public final int mode;
    /**
     * Must be the fragment type that mode selects, because every callback casts it directly.
     */
    public final Fragment host;
    /**
     * The counter inside the title view; updateCount writes to it, so onCreateActionMode or
     * onPrepareActionMode must have run first.
     */
    public TextView countText;
    /**
     * Kept across action modes, so starting selection again on the same callback reuses the same
     * title view.
     */
    public View actionBarView;

    public MultiSelectCallback(int mode, Fragment host) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * Returning true lets the action mode start; each branch returns true once the menu and the
     * title view are in place.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        switch (this.mode) {
            case 0:

                RecycleAudioFragment arambr = (RecycleAudioFragment) host;
                arambr.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);

                // Only the first call inflates the title view; later action modes reuse it
                // together with its counter.
                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(arambr.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    countText = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(actionBarView);

                arambr.toolbar.setVisibility(View.VISIBLE);
                // Starts the counter at zero against the adapter's count, for example "0/5" for
                // five rows, which also disables delete and recover.
                updateCount(0,arambr.audioAdapter.getCount()) ;

                return true;

            case 1:

                RecycleClipFragment arcr = (RecycleClipFragment) host;

                arcr.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);

                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(arcr.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    countText = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
                }
                mode.setCustomView(actionBarView);

                arcr.toolbar.setVisibility(View.VISIBLE);

                // Same reset as the audio bin, counted against the clip adapter.
                updateCount(0,arcr.adapter.getCount()) ;

                return true;

            case 2:
                AudioListFragment alframent = (AudioListFragment) host;

                alframent.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);

                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(alframent.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    countText = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
                }
                // The two list hosts also hide the bottom bar while selecting, and
                // onDestroyActionMode shows it again. The cast requires getActivity() to be a MainActivity.
                mode.setCustomView(actionBarView);

                ((MainActivity)alframent.getActivity()).setBottomBarHidden(Boolean.TRUE);

                // selectedTool is the toolbar whose delete and share buttons updateCount enables
                // and disables.
                alframent.selectedTool.setVisibility(View.VISIBLE);

                // For the list hosts the total comes from adapter.getItemCount() rather than getCount().
                updateCount(0,alframent.adapter.getItemCount()) ;

                return true;
            // Any mode other than 0, 1 or 2 lands here and treats host as a ClipListFragment.
            default:

                ClipListFragment cfragment = (ClipListFragment) host;

                cfragment.getActivity().getMenuInflater().inflate(R.menu.audio_muti_select_menu, menu);

                if (actionBarView == null) {
                    actionBarView = LayoutInflater.from(cfragment.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    countText = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
                }

                mode.setCustomView(actionBarView);

                ((MainActivity)cfragment.getActivity()).setBottomBarHidden(Boolean.TRUE);

                cfragment.audioSeletedTool.setVisibility(View.VISIBLE);

                updateCount(0,cfragment.clipListAdapter.getItemCount()) ;

                return true;
        }
    }

    /**
     * Shows checked over total in the title, so 2 of 7 gives "2/7", and enables the two action
     * buttons only when checked is above zero; countText must already exist.
     */
    public void updateCount(int checked, int totalCount) {
        boolean btnEnabled;

        switch (mode) {
            case 0:
                // A count of zero or below disables both buttons.
                btnEnabled = checked > 0;

                RecycleAudioFragment frambr = (RecycleAudioFragment) host;

                // The recycle screens expose delete and recover, while the list screens below
                // expose delete and share instead.
                frambr.toolbar.deleteItem.setEnabled(btnEnabled);
                frambr.toolbar.recoverItem.setEnabled(btnEnabled);

                // This String.format overload uses the default locale, so the digits follow the
                // device's number format.
                String tem  = String.format("%d/%d", checked,totalCount);
                countText.setText(tem);


                return;
            case 1:

                btnEnabled = checked > 0;

                RecycleClipFragment fr = (RecycleClipFragment) host;

                fr.toolbar.deleteItem.setEnabled(btnEnabled);
                fr.toolbar.recoverItem.setEnabled(btnEnabled);

                String tem1  = String.format("%d/%d", checked,totalCount);
                countText.setText(tem1);

                return;
            case 2:
                btnEnabled = checked > 0;

                AudioListFragment frfr = (AudioListFragment) host;

                frfr.selectedTool.deleteItem.setEnabled(btnEnabled);
                frfr.selectedTool.shareItem.setEnabled(btnEnabled);

                String tem2  = String.format("%d/%d", checked,totalCount);
                countText.setText(tem2);
                return;
            default:

                btnEnabled = checked > 0;

                ClipListFragment eids = (ClipListFragment) host;

                eids.audioSeletedTool.deleteItem.setEnabled(btnEnabled);
                eids.audioSeletedTool.shareItem.setEnabled(btnEnabled);

                String tem3  = String.format("%d/%d", checked,totalCount);
                countText.setText(tem3);
        }

    }

    /**
     * Runs after creation and after each invalidate(), and titles the select item as select all or
     * unselect all from the current selection.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        switch (this.mode) {
            case 0:

                RecycleAudioFragment arambr = (RecycleAudioFragment) host;

                // If no title view exists yet, one is built and attached here, and only countText
                // is kept; the view itself stays in a local.
                if (actionBarView == null) {
                    ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(arambr.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    mode.setCustomView(actionBarView);
                    countText = (TextView)actionBarView.findViewById(R.id.selected_conv_count);
                }

                // action_slelect is the select-all toggle that comes from audio_muti_select_menu.
                MenuItem item = menu.findItem(R.id.action_slelect);

                // Equal counts mean every row is selected, so 4 of 4 offers unselect all while 3
                // of 4 offers select all.
                if (arambr.audioAdapter.getSelectedCount() == arambr.audioModels.size()) {
                    item.setTitle(arambr.getString( R.string.unselect_all ));
                }else {
                    item.setTitle(arambr.getString( R.string.select_all ));
                }

                return true;

            case 1:

                RecycleClipFragment arcr = (RecycleClipFragment) host;

                if (actionBarView == null) {
                    ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(arcr.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    mode.setCustomView(actionBarView);

                    countText = (TextView)actionBarView.findViewById(R.id.selected_conv_count);
                }

                MenuItem item1 = menu.findItem(R.id.action_slelect);
                if (arcr.adapter.getSelectedCount() == arcr.models.size()) {
                    item1.setTitle(arcr.getString( R.string.unselect_all ));
                }else {
                    item1.setTitle(arcr.getString( R.string.select_all ));
                }

                return true;

            case 2:
                AudioListFragment aif = (AudioListFragment) host;

                    if (actionBarView == null) {
                    ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(aif.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null);
                    mode.setCustomView(actionBarView);
                    countText = (TextView)actionBarView.findViewById(R.id.selected_conv_count);
                }

                // With no adapter or filtered list yet, the title is left as it is and false
                // reports the menu as unchanged.
                if (aif.adapter == null || aif.filteredModels == null) return false;

                MenuItem item_ = menu.findItem(R.id.action_slelect);

                if (aif.adapter.getSelectedCount() == aif.filteredModels.size()) {
                    item_.setTitle(R.string.unselect_all);
                }else {
                    item_.setTitle(R.string.select_all);
                }

                return true;
            default:
                ClipListFragment fr = (ClipListFragment) host;

                if (actionBarView == null) {

                    ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(fr.getActivity()).inflate(R.layout.audio_multi_select_actionbar,null,false);
                    mode.setCustomView(actionBarView);
                    countText = (TextView)actionBarView.findViewById(R.id.selected_conv_count);
                }

                MenuItem item2 = menu.findItem(R.id.action_slelect);

                // As in the audio list, a missing adapter or clip list leaves the title alone and
                // returns false.
                if (fr.clipListAdapter == null || fr.clipList == null)
                    return false;

                if (fr.clipListAdapter.getSelectedCount() == fr.clipList.size()) {
                    item2.setTitle(R.string.unselect_all);
                }else {
                    item2.setTitle(R.string.select_all);
                }

                return true;
        }
    }

    /**
     * Only the select-all item is handled here; any other item falls through and still returns
     * true, which marks the click as consumed.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (this.mode) {
            case 0:

                final RecycleAudioFragment frambr = (RecycleAudioFragment) host;

                if (item.getItemId() == R.id.action_slelect) {
                    // If every row is selected, clears each flag and resets the count to zero;
                    // otherwise sets each flag and shows total over total, for example "6/6".
                    if (frambr.audioAdapter.getSelectedCount() == frambr.audioModels.size()) {

                        RecycleListAdapter adapter = frambr.audioAdapter;
                        boolean[] checked = adapter.checked;
                        // A null checked array skips the flag change, but the count is still
                        // updated.
                        if (checked != null) Arrays.fill(checked, false);
                        adapter.notifyDataSetChanged();

                        updateCount(0, frambr.audioAdapter.getCount()) ;

                    }else {
                        RecycleListAdapter a = frambr.audioAdapter;
                        boolean[] checked = a.checked;
                        if (checked != null) Arrays.fill(checked, true);
                        a.notifyDataSetChanged();

                        updateCount(frambr.audioAdapter.getCount(), frambr.audioAdapter.getCount()) ;
                    }

                    // invalidate() reruns onPrepareActionMode, which flips the item's title to
                    // match the new selection.
                    mode.invalidate();
                    frambr.audioAdapter.notifyDataSetChanged();

                }

                return true;

            case 1:
                final RecycleClipFragment fr = (RecycleClipFragment) host;

                if (item.getItemId() == R.id.action_slelect) {
                    // Same toggle for recycled clips, compared against models.size() and written
                    // with an explicit loop.
                    if (fr.adapter.getSelectedCount() == fr.models.size()) {

                        RecycleListAdapter adapter = fr.adapter;
                        if (adapter.checked != null) {
                            for (int i = 0; i < adapter.checked.length; i++) {
                                adapter.checked[i] = false;
                            }
                        }
                        adapter.notifyDataSetChanged();


                        updateCount(0, fr.adapter.getCount()) ;

                    }else {
                        RecycleListAdapter a = fr.adapter;
                        if (a.checked != null) {
                            for (int i = 0; i < a.checked.length; i++) {
                                a.checked[i] = true;
                            }
                        }
                        a.notifyDataSetChanged();

                        updateCount(fr.adapter.getCount(), fr.adapter.getCount()) ;
                    }

                    mode.invalidate();
                    fr.adapter.notifyDataSetChanged();
                }

                return true;

            case 2:
                AudioListFragment aif = (AudioListFragment) host;

                if (item.getItemId() == R.id.action_slelect) {

                    // Same toggle as above, but the list hosts keep their flags in
                    // adapter.selected and refresh through notifyDataSetChanged().
                    if (aif.adapter.getSelectedCount() == aif.filteredModels.size()) {
                        MediaListAdapter adapter = aif.adapter;
                        boolean[] selected = adapter.selected;
                        // Here the rows are refreshed only when the flag array exists.
                        if (selected != null) {
                            Arrays.fill(selected, false);
                            adapter.notifyDataSetChanged();
                        }

                        updateCount(0, aif.adapter.getItemCount()) ;

                    }else {

                        MediaListAdapter a = aif.adapter;

                        boolean[] selected = a.selected;
                        if (selected != null) {
                            Arrays.fill(selected, true);
                            a.notifyDataSetChanged();
                        }

                        updateCount(aif.adapter.getItemCount(), aif.adapter.getItemCount()) ;

                    }

                    mode.invalidate();
                    aif.adapter.notifyDataSetChanged();
                }

                return true;
            default:
                ClipListFragment clf = (ClipListFragment) host;

                if (item.getItemId() == R.id.action_slelect) {

                    // Clips compare against clipList.size() and refresh only the changed range,
                    // passing BITMAP_LOCK as the payload.
                    if (clf.clipListAdapter.getSelectedCount() == clf.clipList.size()) {

                        MediaListAdapter adapter = clf.clipListAdapter;
                        boolean[] selected = adapter.selected;
                        if (selected != null) {
                            Arrays.fill(selected, false);
                            // The rows are refreshed only for a positive count, so an empty list skips it.
                            if (adapter.getItemCount() > 0)
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), ClipListFragment.BITMAP_LOCK);
                        }
                        updateCount(0, clf.clipListAdapter.getItemCount()) ;

                    }else {

                        MediaListAdapter a = clf.clipListAdapter;

                        if (a.selected != null) {
                            // Fills only up to the smaller of getItemCount() and the array length, so an
                            // array of a different size neither throws nor marks rows past getItemCount().
                            // For example, getItemCount() = 5 with length 8 sets indices 0 to 4 and leaves 5
                            // to 7 unchanged.
                            int len = Math.min(a.getItemCount(), a.selected.length);
                            Arrays.fill(a.selected, 0, len, true);
                            if (len > 0) a.notifyItemRangeChanged(0, len, ClipListFragment.BITMAP_LOCK);
                        }

                        updateCount(clf.clipListAdapter.getItemCount(), clf.clipListAdapter.getItemCount()) ;
                    }

                    // Here invalidate() alone retitles the item; the rows were already refreshed
                    // through the range refresh above.
                    mode.invalidate();
                }

                return true;
        }
    }




    /**
     * Runs when the action mode ends, including through finish(); it switches the adapter out of
     * selection mode and hides the toolbar so the list returns to normal browsing.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        switch (this.mode) {
            case 0:
                RecycleAudioFragment frambr = (RecycleAudioFragment) host;

                frambr.audioAdapter.setSelectionMode(false);
                frambr.toolbar.setVisibility(View.GONE);

                return;
            case 1:

                RecycleClipFragment ACR = (RecycleClipFragment) host;

                ACR.adapter.setSelectionMode(false);
                ACR.toolbar.setVisibility(View.GONE);

                return;
            case 2:
                AudioListFragment frfr = (AudioListFragment) host;

                // The list hosts also show the bottom bar again, which onCreateActionMode hid.
                frfr.adapter.setSelectionMode(false);

                ((MainActivity)frfr.getActivity()).setBottomBarHidden(Boolean.FALSE);
                frfr.selectedTool.setVisibility(View.GONE);

                return;
            default:

                ClipListFragment fclf = (ClipListFragment) host;

                fclf.clipListAdapter.setSelectionMode(false);
                ((MainActivity)fclf.getActivity()).setBottomBarHidden(Boolean.FALSE);

                fclf.audioSeletedTool.setVisibility(View.GONE);
        }

    }
}
