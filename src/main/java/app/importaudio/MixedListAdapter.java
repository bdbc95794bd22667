/*
 * Supplies rows for several unrelated lists from one BaseAdapter, with kind deciding which type
 * the owner is cast to and which of its fields provide the data. getCount reads the owner's array
 * or list length, returning 0 for a null source in kinds 0, 1, 3, 4 and 7. getView inflates a
 * kind-specific layout when no view is recycled, caches a holder in the view tag, and then rebinds
 * text, visibility, listeners and selection marks from the owner's current fields on every call.
 * The owner must be the type that matches kind, or the first cast throws ClassCastException.
 * Because selection marks are read during binding, an owner that changes its selected index needs
 * a data-set-changed notification before rows update.
 */
package app.importaudio;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.RMAPI.RMVipInfo;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.QualityItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipListActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.VipInfoHolder;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.recorder.EncoderConfig;
import app.monitor.controls.MonitorViewHolder;
import app.melmeno.CenterCutItem;
import app.melmeno.ListPickerDialog;
import app.melmeno.RowViewHolder;
import app.torlaren.dialog.ActionClickListener;
import app.torlaren.dialog.SelectableItem;
import app.torlaren.dialog.TrackViewHolder;
import app.project.LanguageLocales;
import playback.AudioPlayerBinder;
import app.date.DateFormat2;
import util.ActivityUtils;
import holders.MultiHolder;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// One adapter for several lists; kind selects which owner type backs it.
public final class MixedListAdapter extends BaseAdapter {
    /**
     * kind picks both the row source and the owner type. 0 import, 1 local library, 2 metronome
     * sound, 3 export quality, 4 VIP order, 5 language, 6 record format, 7 separated track.
     * Any other value falls to the center-cut list owned by a ListPickerDialog.
     */
    public final int kind;
    /**
     * Declared as KeyEvent.Callback so one field can hold every owner type; each method that reads
     * it casts it to the type its kind needs.
     */
    public final KeyEvent.Callback owner;

    /**
     * Nothing is checked here, so a callback that does not match kind only fails once the list
     * first asks for a count or a view.
     */
    public MixedListAdapter(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }


    /**
     * The default branch counts the center-cut items and kind 2 counts the fixed sound-number
     * table, so neither depends on the owner. Kinds 5 and 6 read values with no null check, so
     * those owners must fill values before the list is attached.
     */
    @Override public final int getCount() {
        switch (kind) {
            default:{
                return CenterCutItem.all().length;
            }
            case 2:{
                return RMMetronomeSoundChooseView.SOUND_NUMBERS.length;
            }

            case 0: {
                ImportAudioActivity a = (ImportAudioActivity) owner;
                return a.audioSources == null ? 0 : a.audioSources.length;
            }
            case 1: {
                LocalAudioLibActivity a = (LocalAudioLibActivity) owner;
                return a.audioModels == null ? 0 : a.audioModels.size();
            }
            case 6: {
                RecFormatSettingActivity a = (RecFormatSettingActivity) owner;
                return a.values.length;
            }
            case 5: {
                LanguageSettingActivity a = (LanguageSettingActivity) owner;
                return a.values.length;
            }
            case 4: {
                BuyVipListActivity a = (BuyVipListActivity) owner;
                return a.items == null ? 0 : a.items.size();
            }
            case 3:{
                ExportDialog a = (ExportDialog) owner;
                return a.currentConfigs == null ? 0 : a.currentConfigs.size();
            }
            case 7: {
                TorlarenResultActivity a = (TorlarenResultActivity) owner;
                return a.model == null ? 0 : a.model.items.size();
            }
        }
    }
    /**
     * Only kind 7 returns row data, and it returns null when the model or its items are missing;
     * every other kind returns null. The position goes to List.get unchecked, so an out-of-range
     * value throws.
     */
    @Override public final Object getItem(int position) {
        switch (kind) {
            case 7: {
                TorlarenResultActivity a = (TorlarenResultActivity) owner;
                if (a.model == null) {
                    return null;
                }
                if (a.model.items == null) {
                    return null;
                }
                return a.model.items.get(position);
            }
        }
        return null;
    }
    /**
     * Every row reports 0, so ids cannot tell rows apart.
     */
    @Override public final long getItemId(int position) {
        return 0;
    }
    /**
     * Each branch follows the same recycling rule: a null convertView is inflated with a null
     * parent and gets a new holder stored in its tag, while a recycled view reuses the holder from
     * its tag. The holder type in the tag must match the branch, so one adapter instance must stay
     * on a single kind.
     */
    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
            case 7: {
                TorlarenResultActivity a = (TorlarenResultActivity) owner;
                if (a.model != null) {
                    if (a.model.items != null) {
                        // The element is cast to SelectableItem, so model.items must hold only
                        // that type.
                        SelectableItem item_data = (SelectableItem) a.model.items.get(position);
                        TrackViewHolder holder;
                        if (convertView == null) {
                            convertView = a.getLayoutInflater().inflate(R.layout.item_torlaren_result, null);
                            holder = new TrackViewHolder();
                            // 获得 item 上的 Title TextView
                            holder.nameView = convertView.findViewById(R.id.itemTitleID);
                            holder.selectCheckBox = convertView.findViewById(R.id.checkBtnID);
                            holder.waveView = convertView.findViewById(R.id.wavID);
                            holder.playButton = convertView.findViewById(R.id.playBtnID);

                            // 将 holder 保存到 TAG 中。
                            convertView.setTag(holder);
                        }
                        else {
                            holder = (TrackViewHolder) convertView.getTag();
                        }

                        // Setting the path on each bind lets a recycled wave view switch to the
                        // file for the new position.
                        holder.waveView.setmAudioPath(item_data.filePath);

                        holder.selectCheckBox.setChecked(item_data.selected);
                        String trackTitle = a.localizeTrackName(item_data.trackName);
                        holder.nameView.setText(trackTitle);

                        // Action 1 is passed for this list, while the import list passes action 0
                        // to the same listener class.
                        holder.playButton.setOnClickListener(new ItemClickListener(this, position, 1));

                        // Besides the adapter and the item, the listener receives the holder, so
                        // it can act on this row's views directly.
                        holder.selectCheckBox.setOnClickListener(
                                new ActionClickListener(this, item_data, holder, 0)
                        );

                        {
                            // players is indexed by the same position as items, so it must be at
                            // least as long as items or this throws.
                            AudioPlayer player = a.players[position];
                            AudioPlayerBinder binder = new AudioPlayerBinder(player, holder);
                            // The player's listener and the wave view's delegate are replaced on
                            // every bind. A recycled holder therefore ends up tied to the player
                            // for its current position, and the player for the old position no
                            // longer reports to it.
                            player.listener = new MultiHolder(binder, holder, 10, false);
                            holder.waveView.delegate = binder;
                        }
                        return convertView;
                    }
                }
                // Reached when the model or its items are null, so no view is produced for this
                // row.
                return null;
            }
            default: {
                // Every kind outside 0 to 7 lands here, and owner must then be a ListPickerDialog.
                ListPickerDialog outer_CC = (ListPickerDialog) owner;

                RowViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(outer_CC.getContext()).inflate(R.layout.view_center_cut_cell, null);
                    holder = new RowViewHolder();
                    holder.button = convertView.findViewById(R.id.statusBtnID);
                    holder.titleText = convertView.findViewById(R.id.titleID);
                    holder.subtitleText = convertView.findViewById(R.id.detailID);

                    convertView.setTag(holder);
                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }

                // all() is called on every bind and is indexed by the same position that getCount
                // bounded with all().length.
                CenterCutItem item = CenterCutItem.all()[position];
                holder.titleText.setText(item.title);
                holder.subtitleText.setText(item.subtitle);

                // Exactly one row shows the selected state: the one whose position equals
                // layoutMode. For example, layoutMode 2 selects the third row's button and clears
                // the selected state of any recycled button.
                boolean selected = position == outer_CC.layoutMode;
                holder.button.setSelected(selected);
                return convertView;
            }
            case 2: {
                RMMetronomeSoundChooseView outer = (RMMetronomeSoundChooseView) owner;
                MonitorViewHolder holder;
                if (convertView == null) {
                    // This layout is shared with kinds 5 and 6. It is inflated from the owner's
                    // context field rather than from an activity.
                    convertView = LayoutInflater.from(outer.context).inflate(R.layout.item_setting_check, null);
                    holder = new MonitorViewHolder();
                    holder.label = convertView.findViewById(R.id.titleID);
                    TextView detail = convertView.findViewById(R.id.detailID);
                    holder.icon = convertView.findViewById(R.id.checkImageID);

                    convertView.setTag(holder);
                } else {
                    holder = (MonitorViewHolder) convertView.getTag();
                }
                // The label is the voice title with the sound number appended. For example, if
                // SOUND_NUMBERS[position] is 3, the text is the title followed by "3".
                String voice = outer.getVoiceTiltle();
                String number = String.format("%d", RMMetronomeSoundChooseView.SOUND_NUMBERS[position]);
                voice += number;
                holder.label.setText(voice);

                // Only the row at soundIndex shows the check. Other rows use INVISIBLE rather than
                // GONE, so the icon keeps its space and labels stay aligned.
                int checkIndex = outer.soundIndex;
                if (checkIndex == position) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
            case 0: {
                ImportAudioActivity a = (ImportAudioActivity) owner;
                AudioItemHolder holder;
                if (convertView == null) {
                    convertView = a.getLayoutInflater().inflate(R.layout.item_imported_audio, null);

                    AudioItemHolder audioItem = new AudioItemHolder();
                    // 获得 item 上的 Title TextView
                    audioItem.playButton = convertView.findViewById(R.id.playBtnID);
                    audioItem.titleView = convertView.findViewById(R.id.textViewID);
                    audioItem.playMark = convertView.findViewById(R.id.playMarkID);

                    // 将 holder 保存到 TAG 中。
                    convertView.setTag(audioItem);
                    holder = audioItem;
                } else {
                    AudioItemHolder tag = (AudioItemHolder) convertView.getTag();
                    holder = tag;
                }

                // audioSources is indexed without a null check. This is safe only because getCount
                // returns 0 when the array is null, so no position is requested.
                RMAudioSrc audio = a.audioSources[position];

                holder.playButton.setOnClickListener(new ItemClickListener(this, position, 0));
                holder.titleView.setText(audio.markName);
                {
                    int viewContent = View.INVISIBLE;
                    // The play mark is visible only for the row whose position equals
                    // checkedIndex. A checkedIndex that matches no position leaves every mark
                    // hidden.
                    if (a.checkedIndex == position) {
                        viewContent = View.VISIBLE;
                    }
                    holder.playMark.setVisibility(viewContent);
                }
                return convertView;
            }

            case 1: {
                LocalAudioLibActivity a = (LocalAudioLibActivity) owner;
                AudioItemViewHolder holder;
                if (convertView == null) {
                    convertView = a.getLayoutInflater().inflate(R.layout.item_audio_local_lib, null);
                    // This holder's constructor takes the inflated view, unlike the other
                    // branches, which fill holder fields one by one here.
                    holder = new AudioItemViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (AudioItemViewHolder) convertView.getTag();
                }

                // audioModels must hold RMAudioListModel entries; the cast throws on any other
                // element.
                RMAudioListModel audioModel = (RMAudioListModel) a.audioModels.get(position);
                holder.playButton.setOnClickListener(new ClickHandler(this, position, 0));
                holder.titleView.setText(audioModel.getFileName());

                {
                    // The creation date is formatted with DateFormat2 style 1, and the result goes
                    // into the view field named uuidView.
                    String dataValue = DateFormat2.format(audioModel.getCreateDate(), 1);
                    holder.uuidView.setText(dataValue);
                }
                {
                    String d = ActivityUtils.formatDuration(audioModel.getDuration());
                    holder.durationView.setText(d);
                }

                {
                    String s = audioModel.getFileType();
                    // The file type is upper-cased for display and is read without a null check.
                    s = s.toUpperCase();
                    holder.audioTypeView.setText(s);
                }
                {
                    String s = audioModel.getSouceType();
                    holder.audioSrcView.setText(s);
                }
                {
                    String s = audioModel.getLocationString();
                    holder.audioDetailInfoView.setText(s);
                }
                {
                    // The byte count is divided by 1024 twice to give megabytes. For example,
                    // 3,145,728 bytes gives 3.0, shown as "3.00M" with two decimals in the default
                    // locale's number format.
                    float sizeMB = audioModel.getFileSize() / 1024.0f / 1024.0f;
                    String size = String.format("%.02fM", sizeMB);
                    holder.fileSizeView.setText(size);
                }
                {
                    // GONE removes the badge's space on rows that are not new, whereas the play
                    // mark below uses INVISIBLE and keeps its space.
                    int v = View.GONE;
                    if (audioModel.isNewItem()) {
                        v = View.VISIBLE;
                    }
                    holder.newLogoView.setVisibility(v);
                }

                holder.playButton.setOnClickListener(new ClickHandler(this, position, 1));

                // The play mark follows the owner's selectedPosition, which is read fresh on every
                // bind.
                int displayIndex = a.selectedPosition;
                if (displayIndex == position) {
                    holder.playMarkView.setVisibility(View.VISIBLE);
                } else {
                    holder.playMarkView.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
            case 6: {
                RecFormatSettingActivity a = (RecFormatSettingActivity) owner;
                MonitorViewHolder holder;
                if (convertView == null) {
                    convertView = a.getLayoutInflater().inflate(R.layout.item_setting_check, null);
                    holder = new MonitorViewHolder();
                    holder.label = convertView.findViewById(R.id.titleID);
                    TextView detail = convertView.findViewById(R.id.detailID);
                    holder.icon = convertView.findViewById(R.id.checkImageID);

                    convertView.setTag(holder);
                } else {
                    holder = (MonitorViewHolder) convertView.getTag();
                }
                // values holds encoder format codes; each code is turned into a display name by
                // EncoderConfig.formatName and then upper-cased.
                int v = a.values[position];
                {
                    String s = EncoderConfig.formatName(v).toUpperCase();
                    holder.label.setText(s);
                }


                // The check icon marks only the row at selectedIndex.
                if (a.selectedIndex == position) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
            case 5: {
                LanguageSettingActivity a = (LanguageSettingActivity) owner;
                MonitorViewHolder holder;
                if (convertView == null) {
                    convertView = a.getLayoutInflater().inflate(R.layout.item_setting_check, null);
                    holder = new MonitorViewHolder();
                    holder.label = convertView.findViewById(R.id.titleID);
                    TextView detail = convertView.findViewById(R.id.detailID);
                    holder.icon = convertView.findViewById(R.id.checkImageID);

                    convertView.setTag(holder);
                } else {
                    holder = (MonitorViewHolder) convertView.getTag();
                }
                // The stored value is mapped through StringUtils.ordinal, and that result selects
                // the label string.
                int state = a.values[position];
                {
                    Locale systemLocale = LanguageLocales.russian;
                    int stringID;
                    {
                        // Results 1 to 11 each select one named language string. Any other result,
                        // including 0 or negative values, shows Follow_System.
                        switch (StringUtils.ordinal(state)) {
                            case 1: {
                                stringID = R.string.language_english;
                                break;
                            }
                            case 2: {
                                stringID = R.string.language_chinese_simple;
                                break;
                            }
                            case 3: {
                                stringID = R.string.language_chinese_traditonal;
                                break;
                            }
                            case 4: {
                                stringID = R.string.language_japanese;
                                break;
                            }
                            case 5: {
                                stringID = R.string.language_korea;
                                break;
                            }
                            case 6: {
                                stringID = R.string.language_Italy;
                                break;
                            }
                            case 7: {
                                stringID = R.string.language_russia;
                                break;
                            }
                            case 8: {
                                stringID = R.string.language_portuguese;
                                break;
                            }
                            case 9: {
                                stringID = R.string.language_german;
                                break;
                            }
                            case 10: {
                                stringID = R.string.language_spanish;
                                break;
                            }
                            case 11: {
                                stringID = R.string.language_france;
                                break;
                            }
                            default: {
                                stringID = R.string.Follow_System;
                                break;
                            }
                        }
                    }
                    // The label is resolved through the owner's resources, so it appears in
                    // whatever locale the activity currently uses.
                    String state_text = a.getString(stringID);
                    holder.label.setText(state_text);
                }

                if (a.selectedIndex == position) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
            case 4: {
                BuyVipListActivity a = (BuyVipListActivity) owner;
                VipInfoHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater=LayoutInflater.from(a);
                    convertView = inflater.inflate(R.layout.view_vip_info_cell, null);
                    holder = new VipInfoHolder();
                    holder.priceView = convertView.findViewById(R.id.priceID);
                    holder.titleView = convertView.findViewById(R.id.titleID);

                    holder.payTypeView = convertView.findViewById(R.id.payTypeID);
                    holder.payTypeImage = convertView.findViewById(R.id.payTypeImageID);
                    holder.payUUIDView = convertView.findViewById(R.id.payUUIDID);
                    holder.payStatusView = convertView.findViewById(R.id.payStatusID);
                    holder.createDateView = convertView.findViewById(R.id.createDateID);

                    holder.statusImage = convertView.findViewById(R.id.statusImageID);
                    holder.statusView = convertView.findViewById(R.id.statusTextID);

                    holder.payGroup = convertView.findViewById(R.id.payGroupID);
                    holder.payDateView = convertView.findViewById(R.id.payDateID);
                    holder.skuStartDateView = convertView.findViewById(R.id.skuStartDateID);
                    holder.skuEndDateView = convertView.findViewById(R.id.skuEndDateID);

                    convertView.setTag(holder);
                } else {
                    holder = (VipInfoHolder) convertView.getTag();
                }
                // The element is cast to RMVipInfo, and the lambda-free code reads it through a
                // final local only for clarity of scope.
                final RMVipInfo info = (RMVipInfo) a.items.get(position);
                {
                    holder.titleView.setText(info.skuName);
                    // The price is formatted with two decimals in the default locale.
                    holder.priceView.setText(String.format("%.2f", info.payPrice));

                    {
                        String a_text = "微信支付";
                        // payType 1 selects the alternate label and icon; every other payType
                        // value falls back to the default pair.
                        if (info.payType == 1) {
                            a_text = "支付宝";
                        }
                        holder.payTypeView.setText(a_text);

                        int icon_id = R.drawable.wechatpay_white;
                        if (info.payType == 1) {
                            icon_id = R.drawable.alipay_white;
                        }
                        holder.payTypeImage.setImageResource(icon_id);
                    }

                    {
                        // For payStatus 1, the current time in milliseconds is compared with the
                        // start and end ticks, which are in seconds and are multiplied by 1000.
                        // For example, with start 100 and end 200, the window is 100,000 to
                        // 200,000 ms. A time of 150,000 gives green, a time at or before 100,000
                        // gives blue, and a time at or after 200,000 keeps red. payStatus 2 is red
                        // and any other status is gray.
                        int icon_id = R.drawable.red_circle;
                        if (info.payStatus == 1) {
                            Date now = new Date();
                            if (now.getTime() > info.skuStartDateTick * 1000L && now.getTime() < info.skuEndDateTick * 1000L) {
                                icon_id = R.drawable.green_circle;
                            } else if (now.getTime() <= info.skuStartDateTick * 1000L){
                                icon_id = R.drawable.shape_circle_blue;
                            }
                        } else if (info.payStatus == 2) {
                            icon_id = R.drawable.red_circle;
                        } else {
                            icon_id = R.drawable.shape_circle_gray;
                        }
                        holder.statusImage.setImageResource(icon_id);

                        // This status text follows the same time window as the icon for payStatus
                        // 1: active, upcoming or ended. Statuses 0 and 2 get their own texts, and
                        // any other value keeps the default.
                        String status_text = "未知状态";
                        if (info.payStatus == 1) {
                            Date now = new Date();
                            if (now.getTime() > info.skuStartDateTick * 1000L && now.getTime() < info.skuEndDateTick * 1000L) {
                                status_text = "生效中";
                            } else if (now.getTime() <= info.skuStartDateTick * 1000L){
                                status_text = "即将开始";
                            } else {
                                status_text = "已结束";
                            }
                        } else if (info.payStatus == 0) {
                            status_text = "未付款";
                        } else if (info.payStatus == 1) {
                            status_text = "已付款";
                        } else if (info.payStatus == 2) {
                            status_text = "已退款";
                        }
                        holder.statusView.setText(status_text);
                    }
                }

                {
                    // A new formatter is built on every bind and uses the default locale and time
                    // zone, so shown times depend on device settings.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // Ticks are stored in seconds and are converted to milliseconds for Date; the
                    // multiplication by 1000L is done in long arithmetic.
                    Date createDate = new Date(info.createDateTick * 1000L);
                    Date payDate = new Date(info.createDateTick * 1000L);
                    Date skuStartDate = new Date(info.skuStartDateTick * 1000L);
                    Date skuEndDate = new Date(info.skuEndDateTick * 1000L);

                    // This second status text depends only on payStatus, with no time window, and
                    // it fills payStatusView. statusView, set above, shows the time-based state.
                    String status_text = "未知状态";
                    if (info.payStatus == 0) {
                        status_text = "未付款";
                    } else if (info.payStatus == 1) {
                        status_text = "已付款";
                    } else if (info.payStatus == 2) {
                        status_text = "已退款";
                    }
                    String tradeNo = info.payUUID;
                    String payDateText = simpleDateFormat.format(payDate);
                    String skuStartDateText = simpleDateFormat.format(skuStartDate);
                    String skuEndDateText = simpleDateFormat.format(skuEndDate);

                    String createText = simpleDateFormat.format(createDate);
                    String createDateText = "创建时间: " + createText;
                    String text = "付款时间: " + payDateText;
                    skuStartDateText = "开始时间: " + skuStartDateText;
                    skuEndDateText = "结束时间: " + skuEndDateText;

                    holder.payUUIDView.setText(tradeNo);
                    holder.payStatusView.setText(status_text);
                    holder.createDateView.setText(createDateText);

                    // The payment date and period group is shown only for payStatus 1, but its
                    // text views are filled for every status.
                    int visibility = View.GONE;
                    if (info.payStatus == 1) {
                        visibility = View.VISIBLE;
                    }
                    holder.payGroup.setVisibility(visibility);

                    holder.payDateView.setText(text);
                    holder.skuStartDateView.setText(skuStartDateText);
                    holder.skuEndDateView.setText(skuEndDateText);

                }

                return convertView;
            }
            case 3: {
                ExportDialog a = (ExportDialog) owner;
                QualityItemHolder item;
                if (convertView == null) {
                    // The dialog's own layout inflater is used, and the quality row layout has its
                    // own holder type.
                    convertView = a.getLayoutInflater().inflate(R.layout.item_quality_check, null);
                    item = new QualityItemHolder();
                    item.textView = (TextView) (convertView.findViewById(R.id.textID));
                    item.checkView = (ImageView) (convertView.findViewById(R.id.checkID));

                    {
                        // The VIP badge is hidden once, when the view is inflated, and nothing
                        // later in this adapter shows it again.
                        ImageView vipView = (ImageView) (convertView.findViewById(R.id.vipID));
                        vipView.setVisibility(View.INVISIBLE);
                    }
                    convertView.setTag(item);
                } else {
                    item = (QualityItemHolder) convertView.getTag();
                }
                // currentConfigs must hold EncoderConfig entries, and position is bounded by the
                // count from the same list.
                EncoderConfig config = (EncoderConfig) a.currentConfigs.get(position);
                {
                    // Both the check mark and the dark background below are keyed on configIndex,
                    // so the selected row gets both and every other row gets neither.
                    int i = View.INVISIBLE;
                    if (a.configIndex == position) {
                        i = View.VISIBLE;
                    }
                    item.checkView.setVisibility(i);
                }


                {
                    int validateIndex = a.configIndex;
                    if (validateIndex == position) {
                        // The color is looked up through the dialog's context on every bind, and
                        // the dark highlight is replaced by clearColor when a recycled row is not
                        // selected.
                        convertView.setBackgroundColor(a.getContext().getColor(R.color.colorTextDark));
                    } else {
                        convertView.setBackgroundColor(a.getContext().getColor(R.color.clearColor));
                    }
                }
                // The row text comes from the dialog's describeConfig, using the current
                // formatIndex together with this row's config, so a change to formatIndex changes
                // every row's text on the next bind.
                String text = a.describeConfig(a.formatIndex, config);
                item.textView.setText(text);
                return convertView;
            }
        }
    }
}
