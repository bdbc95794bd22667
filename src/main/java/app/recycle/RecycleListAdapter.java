/*
 * Adapter for the recycle bin lists that renders rows straight from the host fragment's model
 * list. Audio models are used for mode 0 and clip models otherwise, so the host must be a
 * RecycleAudioFragment or RecycleClipFragment to match. Rows reuse views through a holder stored
 * in the view tag. Selection is a boolean array indexed by row position, created when selection
 * mode turns on and dropped when it turns off. getView reads it to tick checkboxes, and
 * getSelectedPositions and getSelectedCount read it for batch actions, bounded by both the array
 * and the current list.
 */
package app.recycle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import holders.RoleHolder;

import app.date.DateFormat2;
import app.permission.AsyncProcess;
import util.ActivityUtils;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

// mode 0 lists recycled audio files, any other mode recycled clips
public final class RecycleListAdapter extends BaseAdapter {
    public final Fragment host;
    public final int mode;
    /**
     * True while checkboxes are shown; when false, getSelectedPositions returns null and
     * getSelectedCount returns 0.
     */
    public boolean selecting = false;
    /**
     * One flag per row, sized to the list when selection began, and null outside selection mode;
     * rows added later have no flag and show as unchecked.
     */
    public boolean[] checked = null;

    public RecycleListAdapter(int mode, Fragment host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        switch (this.mode) {
            case 0:
                ArrayList<RMAudioListModel> list = ((RecycleAudioFragment) this.host).audioModels;
                return list == null ? 0 : list.size();
            default:
                ArrayList<RMClipListModel> list2 = ((RecycleClipFragment) this.host).models;
                return list2 == null ? 0 : list2.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return 0L;
            default:
                return 0L;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                return getAudioView(position, convertView, parent);
            default:
                return getClipView(position, convertView, parent);
        }
    }

    private View getClipView(int position, View convertView, ViewGroup parent) {
        ClipViewHolder holder;
        LayoutInflater layoutInflater;
        // A row is inflated only when there is no view to reuse, and its layout follows the host's
        // useNewClipIcon at that moment; a reused view keeps the layout it was inflated with.
        if (convertView == null) {
            RecycleClipFragment fragment2 = (RecycleClipFragment) this.host;
            if (fragment2.useNewClipIcon) {
                layoutInflater = fragment2.getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.item_recycle_clip_new_studio, null);
            } else {
                layoutInflater = fragment2.getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.item_recycle_clip, null);
            }
            ClipViewHolder clipViewHolder = new ClipViewHolder(convertView);
            convertView.setTag(clipViewHolder);
            holder = clipViewHolder;
        } else {
            holder = (ClipViewHolder) convertView.getTag();
        }
        ClipViewHolder holder2 = holder;
        RecycleClipFragment fragment3 = (RecycleClipFragment) this.host;
        // Reads the host's list directly; the position falls in getCount's range over the same
        // list.
        RMClipListModel audioModel = fragment3.models.get(position);
        holder2.titleView.setText(audioModel.getFileName());
        holder2.dateView.setText(DateFormat2.format(audioModel.getCreateDate(), 1));
        String dateStr = DateFormat2.format(audioModel.getDeleteDate(), 1) + " " + ((RecycleClipFragment) this.host).getContext().getString(R.string.delete);
        holder2.detailView.setText(dateStr);
        // Size is taken as bytes and divided by 1024 twice; e.g. 5,242,880 becomes 5120 and then
        // "5.00MB". String.format uses the default locale, so the decimal separator can differ.
        float fileSize = ((float) audioModel.getSize()) / 1024.0f;
        Object[] objArr = {Float.valueOf(fileSize / 1024.0f)};
        String title = String.format("%.02fMB", objArr);
        holder2.fileSizeView.setText(title);
        // Checkboxes show only in selection mode.
        holder2.checkBox.setVisibility(this.selecting ? View.VISIBLE : View.GONE);
        CompoundButton checkBox = holder2.checkBox;
        // The index is guarded so that a missing array, or a row past its end, shows unchecked
        // instead of throwing.
        checkBox.setChecked((this.checked == null || position < 0 || position >= this.checked.length) ? false : this.checked[position]);
        // The cover path is the clips directory, then the clip's uuid, then folder.jpg.
        String backgroundLocalPath = EZAudioCutMTAPP.instance.downloadManager.getClipsDir() + "/" + audioModel.getUuid() + "/folder.jpg";
        // the flag forces one reload of the cover image, so it is cleared once read
        boolean refreshImgNoCache = audioModel.refreshImgNoCache;
        if (refreshImgNoCache) {
            audioModel.refreshImgNoCache = false;
        }
        ImageView imageView = holder2.waveImage;
        String oldTag = (String) imageView.getTag();
        // The placeholder bitmap replaces the image only when the view's tag names another path or
        // a reload is forced, so a reused view already tagged with this path is not reset on every
        // bind.
        if (refreshImgNoCache || oldTag == null || !oldTag.equals(backgroundLocalPath)) {
            imageView.setImageBitmap(RecycleClipFragment.headerBitmap);
        }
        // The holder and cover path are handed to RoleHolder and run through AsyncProcess each
        // time the row is bound.
        RoleHolder task = new RoleHolder(holder2, backgroundLocalPath);
        new AsyncProcess(null, task).start();
        return convertView;
    }

    private View getAudioView(int i, View view, ViewGroup viewGroup) {
        View view2;
        ItemViewHolder itemViewHolder;
        int position = i;
        if (view == null) {
            RecycleAudioFragment fragment = (RecycleAudioFragment) this.host;
            LayoutInflater layoutInflater = fragment.getLayoutInflater();
            View inflate = layoutInflater.inflate(R.layout.item_recycle_audio, null);
            ItemViewHolder itemViewHolder2 = new ItemViewHolder(inflate);
            inflate.setTag(itemViewHolder2);
            view2 = inflate;
            itemViewHolder = itemViewHolder2;
        } else {
            View view4 = view;
            view2 = view4;
            itemViewHolder = (ItemViewHolder) view4.getTag();
        }
        ItemViewHolder holder = itemViewHolder;
        RecycleAudioFragment fragment2 = (RecycleAudioFragment) this.host;
        // The position is within getCount's range over this same list.
        RMAudioListModel audioModel = fragment2.audioModels.get(position);
        holder.titleText.setText(audioModel.getFileName());
        holder.dateText.setText(DateFormat2.format(audioModel.getCreateDate(), 1));
        holder.durationText.setText(ActivityUtils.formatDuration(audioModel.getDuration()));
        holder.detailText.setText(DateFormat2.format(audioModel.getDeleteDate(), 1) + " " + fragment2.getContext().getString(R.string.delete));
        // toUpperCase without a locale uses the default locale.
        holder.typeText.setText(audioModel.getFileType().toUpperCase());
        holder.sourceText.setText(audioModel.getSouceType());
        holder.newLogoCard.setVisibility(audioModel.isNewItem() ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(this.selecting ? View.VISIBLE : View.GONE);
        CheckBox checkBox = holder.checkBox;
        checkBox.setChecked((this.checked == null || position < 0 || position >= this.checked.length) ? false : this.checked[position]);
        return view2;
    }

    /**
     * Turning on needs a non-empty list: with a null or empty list it returns before allocating
     * flags or notifying, leaving checked as it was. Turning off drops all flags and redraws so
     * the checkboxes hide. Both branches do the same for their own list.
     */
    public void setSelectionMode(boolean enabled) {
        switch (this.mode) {
            case 0:
                this.selecting = enabled;
                if (enabled) {
                    ArrayList<RMAudioListModel> list = ((RecycleAudioFragment) this.host).audioModels;
                    if (list == null) {
                        return;
                    }
                    int size = list.size();
                    if (size == 0) {
                        return;
                    }
                    // A new array starts with every flag false, so entering selection mode clears
                    // earlier choices.
                    this.checked = new boolean[size];
                    int i = 0;
                    while (i < size) {
                        this.checked[i] = i < size ? false : this.checked[i];
                        i++;
                    }
                } else {
                    this.checked = null;
                }
                notifyDataSetChanged();
                return;
            default:
                this.selecting = enabled;
                if (enabled) {
                    ArrayList<RMClipListModel> list2 = ((RecycleClipFragment) this.host).models;
                    if (list2 == null) {
                        return;
                    }
                    int size2 = list2.size();
                    if (size2 == 0) {
                        return;
                    }
                    this.checked = new boolean[size2];
                    int i2 = 0;
                    while (i2 < size2) {
                        this.checked[i2] = i2 < size2 ? false : this.checked[i2];
                        i2++;
                    }
                } else {
                    this.checked = null;
                }
                notifyDataSetChanged();
                return;
        }
    }

    public ArrayList<Integer> getSelectedPositions() {
        switch (this.mode) {
            case 0:
                if (!selecting || checked == null) {
                    return null;
                }
                // Bounded by both lengths; e.g. with checked of length 5, a list shrunk to 3 and
                // flags at 1 and 4, the result is [1]. Indices come out in ascending order.
                int count = Math.min(((RecycleAudioFragment) host).audioModels.size(), checked.length);
                ArrayList<Integer> res = new ArrayList<Integer>();
                for (int idx = 0; idx < count; idx++) {
                    if (checked[idx]) {
                        res.add(idx);
                    }
                }
                return res;
            default:
                if (!selecting || checked == null) {
                    return null;
                }
                int count2 = Math.min(((RecycleClipFragment) host).models.size(), checked.length);
                ArrayList<Integer> res2 = new ArrayList<Integer>();
                for (int idx2 = 0; idx2 < count2; idx2++) {
                    if (checked[idx2]) {
                        res2.add(idx2);
                    }
                }
                return res2;
        }
    }

    /**
     * Returns 0 outside selection mode; otherwise counts the set flags of rows that still exist.
     */
    public int getSelectedCount() {
        switch (this.mode) {
            case 0:
                int count = 0;
                if (!selecting || checked == null) {
                    return 0;
                }
                // For example, flags {true, false, true, true} with 3 rows left give 2.
                int limit = Math.min(((RecycleAudioFragment) host).audioModels.size(), checked.length);
                for (int idx = 0; idx < limit; idx++) {
                    if (checked[idx]) {
                        count++;
                    }
                }
                return count;
            default:
                int count2 = 0;
                if (!selecting || checked == null) {
                    return 0;
                }
                int limit2 = Math.min(((RecycleClipFragment) host).models.size(), checked.length);
                for (int idx2 = 0; idx2 < limit2; idx2++) {
                    if (checked[idx2]) {
                        count2++;
                    }
                }
                return count2;
        }
    }
}
