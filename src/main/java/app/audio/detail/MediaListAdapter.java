/*
 * Feeds one RecyclerView from either the audio list fragment (type 0) or the clip list fragment
 * (any other type), reading the host's list directly on each count and bind call. It owns the
 * multi-select state: a selectionMode flag plus a boolean array indexed by adapter position,
 * created when selection starts and dropped when it ends. Click listeners created during binding
 * send row taps back through this adapter. Clip rows support a partial rebind with the BITMAP_LOCK
 * payload, which refreshes only the checkbox and info button instead of the thumbnail and text.
 */
package app.audio.detail;

import app.importaudio.MultiClickListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cliplist.view.ClipItemClickListener;
import app.cliplist.view.ClipViewHolder;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.date.DateFormat2;

import util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;


public final class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final Fragment host;
    public final int type;
    public boolean selectionMode;
    /**
     * Holds one flag per adapter position and is null outside selection mode. The array is sized
     * when selection starts, so readers clamp to its length in case the list has changed since.
     */
    public boolean[] selected;

    public MediaListAdapter(int type, Fragment host) {
        this.selectionMode = false;
        this.selected = null;
        this.type = type;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        switch (type) {
            case 0:
                // A null list counts as zero items, so the adapter can be attached before the
                // models are loaded.
                return ((AudioListFragment) this.host).filteredModels == null ? 0 : ((AudioListFragment) this.host).filteredModels.size();
            default:
                return ((ClipListFragment) this.host).clipList != null ? ((ClipListFragment) this.host).clipList.size() : 0;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (this.type) {
            case 0: {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A span lookup is installed only for grid managers; linear managers are left
                // unchanged.
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanLookup(0));
                }
                break;
            }
            default: {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanLookup(2));
                }
                break;
            }
        }
    }

    /**
     * The view type argument is ignored; the layout depends only on the adapter type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) { // type param is ignored

        switch (this.type) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_audio_list_item, viewGroup, false);
                return new AudioItemHolder(view);
            default:
                ClipListFragment host = (ClipListFragment)this.host;
                // screenLayout & 15 extracts the screen size class; 3 is large and 4 is
                // extra-large, so tablets get the pad layout.
                boolean isTablet = (host.getResources().getConfiguration().screenLayout & 15) == 3 || (host.getResources().getConfiguration().screenLayout & 15) == 4;
                int layoutId = isTablet ? R.layout.fragment_clip_list_item_pad : R.layout.fragment_clip_list_item;

                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
                return new ClipViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.type) {
            case 0:
                AudioItemHolder holder = (AudioItemHolder)viewHolder;
                RMAudioListModel model = (RMAudioListModel) ((AudioListFragment)this.host).filteredModels.get(position);
                // The checkbox is hidden first and then set below according to selection mode, so
                // a reused row never keeps a stale visibility.
                holder.checkBox.setVisibility(View.GONE);
                holder.titleView.setText(model.getFileName());
                String date = DateFormat2.format(model.getCreateDate(), 1);
                holder.detailView.setText(date);
                String duration = ActivityUtils.formatDuration(model.getDuration());
                holder.durationView.setText(duration);
                String fileType = model.getFileType().toUpperCase();
                holder.typeView.setText(fileType);
                holder.sourceView.setText(model.getSouceType());
                String location = model.getLocationString();
                holder.detailInfoView.setText(location);
                // Bytes are converted to megabytes; for example 3,145,728 / 1024 / 1024 = 3.0,
                // which is shown as "3.00M". The format uses the default locale, so the decimal
                // separator can differ.
                float fileSize = model.getFileSize() / 1024.0f / 1024.0f;
                String sizeText = String.format("%.02fM", fileSize);
                holder.fileSizeView.setText(sizeText);
                // A row shows as checked only in selection mode and only when its position is
                // inside the array. Rows added after selection began therefore appear unchecked
                // instead of causing an out-of-bounds read.
                boolean checked = selectionMode && selected != null && position >= 0 && position < selected.length && selected[position];
                holder.checkBox.setChecked(checked);
                int visibility = selectionMode ? View.VISIBLE : View.GONE;
                holder.checkBox.setVisibility(visibility);
                int logoVisibility = model.isNewItem() ? View.VISIBLE : View.GONE;
                holder.newLogoCard.setVisibility(logoVisibility);
                // A new listener with code 3 is attached on every bind, replacing the listener
                // from the holder's previous position.
                holder.itemView.setOnClickListener(new MultiClickListener(this, 3, holder));
                break;

            default:
                ClipViewHolder clipHolder = (ClipViewHolder)viewHolder;
                clipHolder.itemView.setOnClickListener(new ClipItemClickListener(this, clipHolder, 0));
                clipHolder.infoButton.setOnClickListener(new ClipItemClickListener(this, clipHolder, 1));
                RMClipListModel clipModel = (RMClipListModel) ((ClipListFragment)host).clipList.get(position);
                clipHolder.titleView.setText(clipModel.getFileName());
                String folderPath = EZAudioCutMTAPP.instance.downloadManager.getClipsDir()
                        + "/" + clipModel.getUuid() + "/folder.jpg";
                // refreshImgNoCache works as a one-shot flag: it is cleared when read, so only
                // this bind passes the opposite cache argument to the loader and later binds
                // return to the default.
                boolean forceLoad = clipModel.refreshImgNoCache;

                if (forceLoad) {
                    clipModel.refreshImgNoCache = false;
                }

                clipHolder.thumbnailLoader.setImage(
                        folderPath,
                        ClipListFragment.cachedFolderBitmap,
                        !forceLoad
                );
                String modifiedDate = DateFormat2.format(clipModel.getModifyDate(), 1);
                clipHolder.detailView.setText(modifiedDate);
                updateSelectionState(clipHolder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, List msgs) {
        switch (type) {
            // Only type 1 takes the partial path. Every other type falls back to the base
            // implementation, which performs a full bind.
            case 1:
                ClipViewHolder holder = (ClipViewHolder)viewHolder;
                // A payload list containing BITMAP_LOCK updates only the selection views. Any
                // other payload, including an empty list, triggers a full rebind that reloads the
                // thumbnail.
                if (msgs.contains(ClipListFragment.BITMAP_LOCK))
                    updateSelectionState(holder, pos);
                else
                    onBindViewHolder(holder, pos);
                break;
            default:
                super.onBindViewHolder(viewHolder, pos, msgs);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // For type 1 the recycled holder drops its listeners and resets its thumbnail loader, so
        // no tap or image load stays tied to its old position.
        switch (type) {
            case 1:
                ClipViewHolder holder = (ClipViewHolder)viewHolder;
                holder.itemView.setOnClickListener(null);
                holder.infoButton.setOnClickListener(null);
                holder.thumbnailLoader.reset();
                break;
            default:
        }
    }

    public void updateSelectionState(ClipViewHolder holder, int pos) {
        final CheckBox checkBox = holder.checkBox;
        // INVISIBLE keeps the view's space, so the checkbox and the info button swap places
        // without the row layout shifting.
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
        holder.infoButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);

        boolean isChecked = false;
        if (selectionMode && selected != null && pos >= 0 && pos < selected.length) {
            isChecked = selected[pos];
        }

        checkBox.setChecked(isChecked);
    }

    /**
     * For type 0, enabling allocates an all-false array, disabling drops it, and both cases rebind
     * everything. For clip types the flag is always set, but enabling with a null or empty clip
     * list leaves the array and the views as they were.
     */
    public final void setSelectionMode(boolean enabled) {
        switch (this.type) {
            case 0:
                if (enabled) {
                    int size = (((AudioListFragment) host).filteredModels == null) ? 0 : ((AudioListFragment) host).filteredModels.size();
                    this.selected = new boolean[size];
                    this.selectionMode = true;
                } else {
                    this.selectionMode = false;
                    this.selected = null;
                }
                notifyDataSetChanged();
                break;
            default:
                this.selectionMode = enabled;

                if (enabled) {
                    if (((ClipListFragment) host).clipList == null) {
                        break;
                    }

                    int count = ((ClipListFragment) host).clipList.size();
                    if (count == 0) {
                        break;
                    }

                    selected = new boolean[count];
                    for (int i = 0; i < count; ++i) {
                        selected[i] = false;
                    }
                } else {
                    selected = null;
                }

                if (getItemCount() > 0) {
                    int j = getItemCount();
                    // The BITMAP_LOCK payload routes through the partial bind, so toggling
                    // selection does not reload any thumbnails.
                    notifyItemRangeChanged(0, j, ClipListFragment.BITMAP_LOCK);
                }
        }
    }

    /**
     * Returns 0 outside selection mode. Type 0 counts the whole array, while clip types stop at
     * the smaller of item count and array length. Example: an array of 5 with positions 1 and 4
     * set, after the list shrinks to 3 items, gives 2 for type 0 and 1 for clips.
     */
    public final int getSelectedCount() {
        switch (this.type) {
            case 0:
                int count = 0;
                if (this.selectionMode && this.selected != null) {
                    boolean[] variables = this.selected;
                    for (boolean bool : variables)
                        count += bool ? 1 : 0;
                }
                return count;
            default:
                int result = 0;
                if (selectionMode && selected != null) {
                    int total = Math.min(getItemCount(), selected.length);
                    for (int j = 0; j < total; ++j) {
                        if (selected[j]) {
                            ++result;
                        }
                    }
                }
                return result;
        }
    }

    /**
     * Returns null outside selection mode, so callers must check for null. Otherwise it returns
     * ascending positions within both the list and the array; for example, flags [false, true,
     * false, true] with 4 items give [1, 3].
     */
    public final ArrayList getSelectedPositions() {
        switch (this.type) {
            case 0:
                ArrayList<Integer> result = null;
                if (this.selectionMode && this.selected != null) {
                    int limit = Math.min(getItemCount(), selected.length);
                    result = new ArrayList<Integer>();
                    for (int p = 0; p < limit; ++p) {
                        if (this.selected[p]) {
                            result.add(p);
                        }
                    }
                }
                return result;
            default:
                ArrayList<Integer> indices = null;
                if (this.selectionMode && this.selected != null) {
                    // This branch reads the clip list size directly, so it relies on the clip list
                    // being non-null whenever selection is active.
                    int max = Math.min(((ClipListFragment) host).clipList.size(), selected.length);
                    indices = new ArrayList<Integer>();
                    for (int x = 0; x < max; ++x) {
                        if (selected[x]) {
                            indices.add(x);
                        }
                    }
                }
                return indices;
        }
    }
}
