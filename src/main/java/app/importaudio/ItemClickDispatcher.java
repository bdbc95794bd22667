/*
 * Routes row taps from several list screens through one listener, where type picks the branch and
 * target is cast to the class that branch expects. Picking branches return a chosen audio file to
 * the caller and close the screen. Settings branches store the chosen metronome sound, language or
 * record format in PresetSettings preferences and refresh their lists, and the language branch
 * also restarts the main screen. The export branch copies a preset into the custom encoder
 * settings. In the recycle bins a tap toggles a check while selecting, or opens a recover or
 * delete sheet.
 */
package app.importaudio;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.monitor.controls.GainChangeListener;
import app.monitor.controls.MonitorCallback;
import app.project.LanguageLocales;
import app.recorder.EncoderConfig;
import app.melmeno.ListPickerDialog;
import app.recycle.MultiSelectCallback;
import app.recycle.RecycleAudioFragment;
import app.recycle.RecycleBinBatchClickListener;
import app.recycle.RecycleButtonListener;
import app.recycle.RecycleClipFragment;
import app.recycle.RecycleItemClickListener;
import app.recycle.RecycleItemListener;
import app.recycle.RecycleListAdapter;
import audio.tasks.TypedWrapper;

import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertSheetPresenter;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import util.StringUtils;

/**
 * The target's runtime class must match what the type's branch casts to, or a tap throws
 * ClassCastException.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Values 0 to 8 have branches; any other value treats target as a ListPickerDialog.
     */
    public final int type;
    public final Object target;

    public ItemClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        Object selectedItem;
        switch (this.type) {
            case 0: {
                ImportAudioActivity activity = (ImportAudioActivity) this.target;
                // Row 0 is a header, so sources start at position 1
                RMAudioSrc source = activity.audioSources[i - 1];
                // The file name is the text after the last slash, returned with the source's mark
                // like a finished import.
                String fileName = source.filePath.substring(source.filePath.lastIndexOf("/") + 1);
                activity.finishWithResult(fileName, source.markName);
                break;
            }
            case 1: {
                LocalAudioLibActivity activity = (LocalAudioLibActivity) this.target;
                // Playback is stopped and the selection cleared before the screen closes.
                activity.miniPlayer.stop();
                activity.selectedModel = null;
                Intent intent = new Intent();
                RMAudioListModel model = (RMAudioListModel) activity.audioModels.get(i);
                // For record dir "/r", uuid "abc" and type "mp3" the returned path is
                // "/r/abc.mp3".
                String filePath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir() + "/" + model.getUuid() + "." + model.getFileType();
                intent.putExtra("audioFile", filePath);
                intent.putExtra("markName", model.getFileName());
                activity.setResult(RESULT_OK, intent);
                activity.finish();
                break;
            }
            case 2: {
                RMMetronomeSoundChooseView chooseView = (RMMetronomeSoundChooseView) this.target;
                // SOUND_NUMBERS maps the row position to the stored sound type; commit writes it
                // synchronously.
                int soundType = RMMetronomeSoundChooseView.SOUND_NUMBERS[i];
                SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
                editor.putInt("MetronomeType", soundType);
                editor.commit();
                // Storing the index and notifying redraws the newly chosen row.
                chooseView.soundIndex = i;
                chooseView.soundAdapter.notifyDataSetChanged();
                MonitorCallback callback = chooseView.soundChangeListener;
                // With no listener set, only the preference and list change, and control reaches
                // the break after this block.
                if (callback != null) {
                    // The callback must be a GainChangeListener for this cast to succeed.
                    GainChangeListener listener = (GainChangeListener) callback;
                    RMMonitorView monitor = listener.monitorView;
                    monitor.updateMetronomeVoice();
                    Intent broadcast = new Intent("METRONOME_TYPE_CHANGE");
                    monitor.getContext().sendBroadcast(broadcast);
                    break;
                }
            }
            break;
            case 3: {
                ExportDialog dialog = (ExportDialog) this.target;
                // Positions beyond the config list are ignored.
                if (i < dialog.currentConfigs.size()){
                    EncoderConfig config = (EncoderConfig) dialog.currentConfigs.get(i);
                    EncoderConfig custom = dialog.customConfig;

                    // A null entry leaves the custom values unchanged, but the index and views are
                    // still refreshed.
                    if (config != null) {
                        custom.sampleRate = config.sampleRate;
                        custom.channels = config.channels;
                        custom.bitRate = config.bitRate;
                    }

                    // The index is recomputed from the copied values, so it follows the settings
                    // rather than the tapped position.
                    dialog.configIndex = dialog.findConfigIndex(dialog.customConfig);
                    dialog.updateQualityViews();
                    dialog.updateDetailText();
                    dialog.listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 4:
                ((HelpAcivity) this.target).onItemCellClick(i);
                break;
            case 5: {
                LanguageSettingActivity activity = (LanguageSettingActivity) this.target;
                activity.selectedIndex = i;
                activity.adapter.notifyDataSetChanged();
                // values maps the position to a language, which is stored as its
                // StringUtils.ordinal; apply writes it to disk asynchronously.
                int language = activity.values[i];
                PresetSettings settings = PresetSettings.instance;
                int languageIndex = StringUtils.ordinal(language);
                SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
                editor.putInt("AppLanguageIndex", languageIndex);
                editor.apply();
                // Switch the resources to the new locale before restarting the main screen
                Resources resources = activity.getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // The locale comes from PresetSettings.getLanguage rather than from the tapped
                // value.
                configuration.setLocale(LanguageLocales.getLocale(PresetSettings.instance.getLanguage()));
                resources.updateConfiguration(configuration, displayMetrics);
                // The settings screen is finished before the main screen is started.
                activity.finish();
                Intent restart = new Intent(activity, MainActivity.class);
                // The main screen starts in a fresh task, and earlier screens are cleared so they
                // are rebuilt in the new language.
                restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(restart);
                break;
            }
            case 6: {
                RecFormatSettingActivity activity = (RecFormatSettingActivity) this.target;
                activity.selectedIndex = i;
                activity.adapter.notifyDataSetChanged();
                // Same pattern as the language branch, but commit writes synchronously and nothing
                // restarts.
                int format = activity.values[i];
                PresetSettings settings = PresetSettings.instance;
                int formatIndex = StringUtils.ordinal(format);
                SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
                editor.putInt("recordFormatIndex", formatIndex);
                editor.commit();
                break;
            }
            case 7: {
                RecycleAudioFragment fragment = (RecycleAudioFragment) this.target;
                RecycleListAdapter adapter = fragment.audioAdapter;
                // While selecting, a tap toggles the row's check; otherwise it opens an action
                // sheet for that row.
                if (adapter.selecting) {
                    // Toggle the tapped row; positions outside the array are left alone
                    boolean[] checkedItems = adapter.checked;
                    // An out-of-range position reads as unchecked and leaves the array untouched.
                    boolean currChecked = checkedItems != null && i >= 0 && i < checkedItems.length && checkedItems[i];
                    if (checkedItems != null && i >= 0 && i < checkedItems.length) {
                        checkedItems[i] = !currChecked;
                    }
                    adapter.notifyDataSetChanged();
                    MultiSelectCallback cb = fragment.selectCallback;
                    if (cb != null) {
                        // The count shows selected rows against all rows, and invalidating the
                        // action mode refreshes its menu.
                        cb.updateCount(fragment.audioAdapter.getSelectedCount(), fragment.audioModels.size());
                        ActionMode am = fragment.actionMode;
                        if (am != null) {
                            am.invalidate();
                        }
                    }
                } else {
                    FragmentActivity activity = fragment.getActiveActivity();
                    // With no activity there is nothing to host the sheet, so the tap is ignored.
                    if (activity == null) break;
                    // A missing list or out-of-range position also ends the tap.
                    if (fragment.audioModels == null || i < 0 || i >= fragment.audioModels.size()) {
                        return;
                    }
                    // Loading is cancelled before the sheet takes over.
                    fragment.cancelLoading();

                    fragment.getString(R.string.recover);

                    RMAudioListModel model = (RMAudioListModel) fragment.audioModels.get(i);

                    String fileName = model.getFileName();
                    String chooseTip = fragment.getString(R.string.shoose_operate);
                    AlertSheetPresenter sheet = new AlertSheetPresenter(activity);
                    sheet.title = chooseTip;
                    sheet.detail = fileName;
                    // The recover and delete entries share the tapped position, passing codes 1
                    // and 0, and the cancel listener gets code 2.
                    sheet.addItem(fragment.getString(R.string.recover), false, new RecycleItemClickListener(fragment, i, 1));
                    sheet.addItem(fragment.getString(R.string.comfirm_delete), true, new RecycleItemClickListener(fragment, i, 0));
                    sheet.cancelListener = new RecycleBinBatchClickListener(fragment, 2);
                    TypedWrapper result = sheet.build();
                    // The built sheet is kept in loadTask; if clearFlagAndRefresh throws a
                    // RuntimeException, the reference is dropped and the exception swallowed.
                    fragment.loadTask = result;
                    try {
                        result.clearFlagAndRefresh();
                    } catch (RuntimeException ignored) {
                        fragment.loadTask = null;
                    }
                }
            }
            break;
            case 8: {
                // Mirrors the audio bin branch for clips, using RecycleItemListener,
                // RecycleButtonListener and loaderHolder.
                RecycleClipFragment fragment = (RecycleClipFragment) this.target;
                RecycleListAdapter adapter = fragment.adapter;
                if (adapter.selecting) {
                    // Toggle the tapped row; positions outside the array are left alone
                    boolean[] checkedItems = adapter.checked;
                    // An out-of-range position reads as unchecked and leaves the array untouched.
                    boolean checked = checkedItems != null && i >= 0 && i < checkedItems.length && checkedItems[i];
                    if (checkedItems != null && i >= 0 && i < checkedItems.length) {
                        checkedItems[i] = !checked;
                    }
                    adapter.notifyDataSetChanged();
                    MultiSelectCallback callback = fragment.cachedState;
                    if (callback != null) {
                        // The count uses the clip adapter's selected rows against all clip models.
                        callback.updateCount(fragment.adapter.getSelectedCount(), fragment.models.size());
                        android.view.ActionMode actionMode = fragment.actionMode;
                        if (actionMode != null) {
                            actionMode.invalidate();
                        }
                    }
                } else {
                    FragmentActivity activity = fragment.safeActivity();
                    if (activity != null) {
                        // Taps with no activity, no models or an out-of-range position do nothing.
                        if (fragment.models != null && i >= 0 && i < fragment.models.size()) {
                            fragment.cancelLoading();
                            RMClipListModel model = (RMClipListModel) fragment.models.get(i);
                            String fileName = model.getFileName();
                            String chooseTip = fragment.getString(R.string.shoose_operate);
                            AlertSheetPresenter sheet = new AlertSheetPresenter(activity);
                            sheet.title = chooseTip;
                            sheet.detail = fileName;
                            sheet.addItem(fragment.getString(R.string.recover), false, new RecycleItemListener(fragment, i, 1));
                            sheet.addItem(fragment.getString(R.string.comfirm_delete), true, new RecycleItemListener(fragment, i, 0));
                            sheet.cancelListener = new RecycleButtonListener(fragment, 2);
                            TypedWrapper result = sheet.build();
                            // On a RuntimeException the stored sheet reference is cleared, as in
                            // the audio branch.
                            fragment.loaderHolder = result;
                            try {
                                result.clearFlagAndRefresh();
                            } catch (RuntimeException ignored) {
                                fragment.loaderHolder = null;
                            }
                        }
                    }
                }
            }
            break;
            default:
                ListPickerDialog listDialog = (ListPickerDialog) this.target;
                // The row position itself becomes the layout mode, and notifying redraws the list
                // with it.
                listDialog.layoutMode = i;
                listDialog.adapter.notifyDataSetChanged();
                break;
        }
    }
}
