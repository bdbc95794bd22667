/*
 * One RecyclerView adapter serves five different lists, chosen by the viewType fixed at
 * construction: 0 lists audio models from AudioShareProviderActivity, 1 renders the pages of a
 * PdfRenderer, 2 lists audio models from AudioImportActivity, 3 lists clips from
 * ImportClipActivity, and any other value lists the tracks of an MTTrackFilterSettingView. Every
 * override switches on viewType and casts owner to the type that list needs, so a mismatched pair
 * fails with a ClassCastException. getItemCount reads sizes from owner and onCreateViewHolder
 * builds the matching holder. onBindViewHolder fills that holder and attaches click handlers that
 * carry this adapter and the row position. onAttachedToRecyclerView installs grid span lookups,
 * and onViewRecycled releases clip rows.
 */
package ui.adapters;

import animation.AnimatorState;
import app.audio.detail.AudioItemHolder;
import app.audio.detail.GridSpanLookup;
import app.audioprocess.AppHelper;
import app.bravinix.TrackState;
import app.cliplist.view.ClipViewHolder;
import app.date.DateFormat2;
import app.importaudio.ItemClickListener;
import pdfview.PdfPageHolder;
import trackfx.TrackClickAction;
import trackfx.TrackFxHolder;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.ZoomableImageView;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionClickAction;
import com.midatia.ezaudiocut_mt_android_cn.R;

import util.ActivityUtils;


/*
    One adapter serving several lists; viewType selects the list and owner is its data source.
 */
public final class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Selects the list for the adapter's whole life; every method switches on this field, never on
     * the per-item view type that RecyclerView passes in.
     */
    public final int viewType;
    /**
     * The adapter keeps no copy of the data and reads owner's lists on every count and bind, so
     * any change to those lists must be followed by a notify call on this adapter.
     */
    public final Object owner;

    /**
     * Builds the PDF page list; viewType is always 1 here.
     */
    public MixedAdapter(PdfRenderer owner) {
        super();
        this.viewType = 1;
        this.owner = owner;
    }

    /**
     * Builds all the other lists; the caller must pass a viewType that matches owner's runtime
     * class.
     */
    public MixedAdapter(KeyEvent.Callback owner, int viewType) {
        super();
        this.viewType = viewType;
        this.owner = owner;
    }

    @Override
    public final int getItemCount() {
        // A null model list counts as zero rows, so binding is never reached for it. The PDF count
        // comes straight from the renderer.
        switch (viewType) {
            case 0: {
                final AudioShareProviderActivity activity = (AudioShareProviderActivity) owner;
                return activity.models == null? 0 : activity.models.size();
            }
            case 1: {
                final PdfRenderer renderer = (PdfRenderer) owner;
                return renderer.getPageCount();
            }
            case 2: {
                final AudioImportActivity activity = (AudioImportActivity) owner;
                return activity.models == null? 0 : activity.models.size();
            }
            case 3: {
                final ImportClipActivity activity = (ImportClipActivity) owner;
                return activity.clipList != null? activity.clipList.size() : 0;
            }
            default: {
                final MTTrackFilterSettingView settingView = (MTTrackFilterSettingView) owner;

                // With no delegate the track list is empty; otherwise the delegate must be an
                // AnimatorState whose target is the MTTrackControl that knows the track count.
                return settingView.delegate == null? 0 : ((MTTrackControl) ((AnimatorState) settingView.delegate).target).getTrackCnt();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int dsPosition) {
        // Each branch casts the holder to the class that onCreateViewHolder built for the same
        // viewType.
        switch (viewType) {
            case 0: {
                final AudioItemHolder holder3 = (AudioItemHolder) holder;
                final AudioShareProviderActivity activity = (AudioShareProviderActivity) owner;
                final RMAudioListModel model = (RMAudioListModel) activity.models.get(dsPosition);

                final View chkSelected = holder3.checkBox;
                final View btnPlay = holder3.playButton;

                // The selection checkbox is hidden in this list and is hidden again further down.
                chkSelected.setVisibility(View.GONE);
                holder3.titleView.setText(model.getFileName());

                final String createDate = DateFormat2.format(model.getCreateDate(), 1);
                holder3.detailView.setText(createDate);

                final String duration = ActivityUtils.formatDuration(model.getDuration());
                holder3.durationView.setText(duration);

                // A null file type would throw a NullPointerException here.
                final String fileType = model.getFileType().toUpperCase();
                holder3.typeView.setText(fileType);

                final String sourcePath = model.getSouceType();
                holder3.sourceView.setText(sourcePath);

                //is selected

                chkSelected.setVisibility(View.GONE);

                holder3.newLogoCard.setVisibility(model.isNewItem() ? View.VISIBLE : View.GONE);
                // A single-column layout gets square cards; any multi-column layout gets a corner
                // radius of 5.
                if(activity.spanCount == 1){
                    holder3.cardView.setRadius(0);
                }else{
                    holder3.cardView.setRadius(5);
                }
                btnPlay.setVisibility(View.VISIBLE);

                // The play button sends action code 0 and the whole row sends code 1. Both capture
                // dsPosition at bind time, so a row must be rebound after items move for its
                // handlers to use the new position.
                btnPlay.setOnClickListener(new ItemClickAction(this, dsPosition, 0));
                holder3.itemView.setOnClickListener(new ItemClickAction(this, dsPosition, 1));
                break;
            }
            case 1: {
                final PdfPageHolder pageHolder = (PdfPageHolder) holder;
                // PdfRenderer allows only one open page at a time, so the page is closed right
                // after rendering and before any other bind opens the next one.
                final PdfRenderer.Page page = ((PdfRenderer) owner).openPage(dsPosition);
                // rendered at twice the page size
                final Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2,
                        Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pageHolder.imageView.setImageBitmap(bitmap);
                break;
            }
            case 2: {
                final AudioItemHolder holder1 = (AudioItemHolder) holder;
                // This list reads the holder's binding position instead of dsPosition; the two
                // agree while a bind is running.
                final int position = holder1.getBindingAdapterPosition();
                final AudioImportActivity activity = (AudioImportActivity) owner;
                final RMAudioListModel model = (RMAudioListModel) activity.models.get(position);

                //title
                final View chkSelected = holder1.checkBox;
                chkSelected.setVisibility(View.GONE);

                holder1.titleView.setText(model.getFileName());

                //location
                final String pathLine = model.getLocationString();
                holder1.detailInfoView.setText(pathLine);

                //size
                final String sizeText = String.format("%.02fM", model.getFileSize() / 1024.0f / 1024.0f);
                holder1.fileSizeView.setText(sizeText);

                //date
                final String createDate = DateFormat2.format(model.getCreateDate(), 1);
                holder1.detailView.setText(createDate);

                //duration
                final String duration = ActivityUtils.formatDuration(model.getDuration());
                holder1.durationView.setText(duration);

                //file type
                final String fileType = model.getFileType().toUpperCase();
                holder1.typeView.setText(fileType);

                //source type
                final String sourcePath = model.getSouceType();
                holder1.sourceView.setText(sourcePath);

                //checked
                chkSelected.setVisibility(View.GONE);

                holder1.newLogoCard.setVisibility(model.isNewItem()? View.VISIBLE : View.GONE);
                if(activity.spanCount == 1){
                    holder1.cardView.setRadius(0);
                }else{
                    holder1.cardView.setRadius(5);
                }

                // The row click carries action code 3 and the same position.
                holder1.itemView.setOnClickListener(new ItemClickListener(this, position, 3));
                break;
            }
            case 3: {
                final ClipViewHolder holder2 = (ClipViewHolder) holder;
                // The row position is stored in the view tag, because the click action below is
                // built with only the code 4 and no adapter or position.
                holder2.itemView.setTag(Integer.valueOf(dsPosition));
                holder2.itemView.setOnClickListener(new ActionClickAction(4));
                final RMClipListModel model2 = (RMClipListModel) ((ImportClipActivity) owner).clipList.get(dsPosition);

                holder2.titleView.setText(model2.getFileName());
                // Each clip's thumbnail is the folder.jpg inside a folder named by the clip's uuid
                // under the download manager's clips directory.
                final String imgPath = EZAudioCutMTAPP.instance.downloadManager.getClipsDir() + "/" + model2.getUuid() + "/folder.jpg";
                // The refresh flag is read and then cleared, so only the first bind after it is
                // set passes false as the last argument; later binds pass true again.
                final boolean needRefresh = model2.refreshImgNoCache;
                if (model2.refreshImgNoCache) {
                    model2.refreshImgNoCache = false;
                }
                holder2.thumbnailLoader.setImage(imgPath,
                        ImportClipActivity.cachedBitmap, !needRefresh);

                final String createDate2 = DateFormat2.format(model2.getModifyDate(), 1);
                holder2.detailView.setText(createDate2);

                // INVISIBLE keeps the checkbox and info button in the layout, unlike GONE.
                holder2.checkBox.setVisibility(View.INVISIBLE);
                holder2.infoButton.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                final TrackFxHolder holder4 = (TrackFxHolder) holder;
                final MTTrackFilterSettingView settingView = (MTTrackFilterSettingView) owner;

                // One action with code 0 is shared by the mute, solo and record buttons.
                final TrackClickAction listener2 = new TrackClickAction(this, dsPosition, 0);
                // Track labels are one-based: position 0 shows "Track 1".
                final String title = "Track ".concat(String.format("%d", Integer.valueOf(dsPosition + 1)));
                holder4.cell.panCell.titleText.setText(title);
                holder4.cell.panCell.muteButton.setOnClickListener(listener2);
                holder4.cell.panCell.soloButton.setOnClickListener(listener2);
                holder4.cell.panCell.recButton.setOnClickListener(listener2);

                final AnimatorState delegate = (AnimatorState) settingView.delegate;
                TrackState trackState = null;
                final RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                if (info != null) {
                    final int recordTrack = info.getRecTrack();
                    trackState = new TrackState();
                    // These defaults are overwritten a few lines below whenever engine info
                    // exists.
                    trackState.muted = true;
                    trackState.soloed = false;
                    trackState.recordArmed = false;
                    trackState.pan = 1.0F;
                    // The muted flag comes from the track control's blocked state, while solo,
                    // record and volume come from the engine info.
                    trackState.muted = ((MTTrackControl) delegate.target).isTrackBlocked(dsPosition);
                    trackState.soloed = info.isTrackSolo(dsPosition);
                    // Only the single track that matches the engine's record track is
                    // record-armed.
                    trackState.recordArmed = recordTrack == dsPosition;
                    // The pan field carries the track's output volume, which feeds the gain slider
                    // below.
                    trackState.pan = info.getOutputVolume(dsPosition);
                }

                holder4.cell.panCell.recButton.setSelected(trackState.recordArmed);
                holder4.cell.panCell.soloButton.setSelected(trackState.soloed);
                // The mute button is drawn selected when the track is not blocked, the inverse of
                // the muted flag.
                holder4.cell.panCell.muteButton.setSelected(!trackState.muted);


                // The stored value goes through dbToVolume to give the slider position, and the
                // label shows that position converted back with volumeToDb.
                final float gain = trackState.pan;
                final float value2 = AppHelper.dbToVolume(gain);
                final float dB = AppHelper.volumeToDb(value2);
                final String s = settingView.getContext().getString(R.string.volume_gain) + ": ";
                holder4.cell.gainSlider.titleView.setText(s.concat(MTTrackFilterSettingView.formatGain(dB)));

                holder4.cell.gainSlider.slider.setProgress(value2);
                // The slider listener gets the holder and the position, so it can update this
                // row's label.
                holder4.cell.gainSlider.slider.setListener(new TrackGainListener(this, holder4, dsPosition));

                // Engine info is fetched separately for each effect; a null result makes that
                // effect count as off.
                final RMVolPanInfo eqInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                final boolean eqSwitch = eqInfo != null && eqInfo.isEQEnable(dsPosition);
                final RMVolPanInfo reverbInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                final boolean reverbSwitch = reverbInfo != null && reverbInfo.isReverbEnable(dsPosition);
                final RMVolPanInfo delayInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                final boolean delaySwitch = delayInfo != null && delayInfo.isDelayEnable(dsPosition);
                final String on = settingView.getContext().getString(R.string.power_on);
                final String off = settingView.getContext().getString(R.string.power_off);
                final TextView tvEQState = holder4.cell.eqIndicator.detailText;

                // The EQ label is the off string when EQ is disabled, empty if the engine info has
                // vanished since the check, and otherwise the name of the preset that matches the
                // track's EQ parameter.
                String eqParamName;
                if (eqSwitch) {
                    final RMVolPanInfo paramInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                    if (paramInfo == null) {
                        eqParamName = "";
                    } else {
                        final int presetNameRes = RMEQSettingView.getPresetNameRes(paramInfo.getEQParm(dsPosition));
                        eqParamName = ((MTTrackControl) delegate.target).getContext().getString(presetNameRes);
                    }
                } else {
                    eqParamName = off;
                }

                tvEQState.setText(eqParamName);
                // The EQ, reverb and delay indicators send action codes 1, 2 and 3 with the same
                // position.
                holder4.cell.eqIndicator.setOnClickListener(new TrackClickAction(this, dsPosition, 1));

                final TextView tvReverbState = holder4.cell.reverbIndicator.detailText;
                // The reverb label starts empty so a missing engine info leaves it blank instead
                // of stale.
                String reverbParamName = "";
                if (reverbSwitch) {
                    final RMVolPanInfo paramInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                    if (paramInfo != null) {
                        final int presetTitleId = RMReverbSettingView.getPresetTitleId(paramInfo.getReverbParm(dsPosition));
                        reverbParamName = ((MTTrackControl) delegate.target).getContext().getString(presetTitleId);
                    }
                } else {
                    reverbParamName = off;
                }

                tvReverbState.setText(reverbParamName);
                holder4.cell.reverbIndicator.setOnClickListener(new TrackClickAction(this, dsPosition, 2));
                // Delay has no preset, so its label is only the on or off string.
                holder4.cell.delayIndicator.detailText.setText(delaySwitch ? on : off);
                holder4.cell.delayIndicator.setOnClickListener(new TrackClickAction(this, dsPosition, 3));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup group, final int n) {
        switch (viewType) {
            case 0: {
                final View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.fragment_audio_list_item, group, false);
                return new AudioItemHolder(itemView);
            }
            case 2: {
                // The import list reuses the share list's layout and holder class, so both bind
                // into the same AudioItemHolder views.
                final View itemView2 = LayoutInflater.from(group.getContext()).inflate(R.layout.fragment_audio_list_item, group, false);
                return new AudioItemHolder(itemView2);
            }
            case 3: {
                final View itemView3 = LayoutInflater.from(group.getContext()).inflate(R.layout.fragment_clip_list_item, group, false);
                return new ClipViewHolder(itemView3);
            }
            case 1: {
                final ZoomableImageView imageView = new ZoomableImageView(group.getContext());
                // Full width and wrapped height with adjusted bounds let each page's height follow
                // its bitmap's aspect ratio.
                final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setAdjustViewBounds(true);
                final PdfPageHolder holder = new PdfPageHolder(imageView);
                // onBindViewHolder reads this imageView field, so it must be set before the holder
                // is returned.
                holder.imageView = imageView;
                return holder;
            }
            default: {
                // Track cells are built in code from the setting view's context instead of
                // inflated from a layout.
                final MTTrackFxCell cell = new MTTrackFxCell(((MTTrackFilterSettingView) owner).getContext());
                final TrackFxHolder holder2 = new TrackFxHolder(cell);
                // onBindViewHolder reads the cell through this field, so it must be set here.
                holder2.cell = cell;

                return holder2;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        switch (viewType) {
            case 0: {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanLookup(1));
                }
                break;
            }
            case 2: {
                final RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
                if (layoutManager2 instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager2).setSpanSizeLookup(new GridSpanLookup(3));
                }
                break;
            }
            case 3: {
                final RecyclerView.LayoutManager layoutManager3 = recyclerView.getLayoutManager();
                if (layoutManager3 instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager3).setSpanSizeLookup(new GridSpanLookup(4));
                }
                break;
            }
            case 4: {
                // Case 4 reads the layout manager but installs no lookup, and other view types are
                // skipped.
                recyclerView.getLayoutManager();
                break;
            }
        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder viewHolder_) {
        switch (viewType) {
            case 3: {
                final ClipViewHolder viewHolder3 = (ClipViewHolder) viewHolder_;
                viewHolder3.itemView.setOnClickListener(null);
                viewHolder3.infoButton.setOnClickListener(null);
                viewHolder3.thumbnailLoader.reset();
                break;
            }
        }
    }

}
