/*
 * One broadcast receiver class serves several screens: the type chosen at construction picks the
 * branch of onReceive and the class that target is cast to, and the intent action then picks the
 * work inside that branch. A payment success starts a server login check for the VIP purchase
 * screen, and login changes redraw the settings header. The editor branches push stored
 * preferences (mic monitor, mic gain, metronome) and per-track mix state into the record service
 * and stream manager. Many editor actions act only while the editor's mode is 2 or 3. A target of
 * the wrong class fails with ClassCastException on the first matching broadcast.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.bravinix.BraviNixConfirmListener;
import app.listeners.ActionTask;
import app.project.UserLoginChecker;
import recservice.RecordServiceBinder;
import app.recycle.DialogShowListener;
import app.task.JobRunnable;
import menu.HeadphoneCheck;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android_cn.R;
import storage.ActivityStateUtil;


public final class NoticeReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; selects the branch in onReceive for every broadcast this receiver
     * gets.
     */
    public final int type;
    /**
     * Its class must match type: 0 BuyVipActivity, 1 SettingActivity, 3 MainActivity, 6
     * AudioListFragment, 7 BraviNixActivity, 8 ClipSingleEditActivity, any other value
     * ClipListFragment.
     */
    public final Object target;

    public NoticeReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Types 0, 1, 3 and 6 to 8 have their own cases. Every other value falls to default, and
        // there `target` must be a ClipListFragment.
        switch (this.type) {
            case 0:
                BuyVipActivity buyVipActivity = (BuyVipActivity) this.target;

                // Only the pay-success action starts work; the pay-failed action reaches an empty
                // branch, and any other action does nothing.
                if ("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPaySucced".equals(intent.getAction())) {

                    PresetSettings holder = new PresetSettings(buyVipActivity);

                    // The callback is built with the activity, a new PresetSettings bound to that
                    // activity, and true, and receives what checkUserLoginfo returns.
                    RMServerAPI.checkUserLoginfo(new BuyVipUserInfoCallback(buyVipActivity, holder, true));

                } else if ("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed".equals(intent.getAction())) {

                }
                break;

            case 1:
                SettingActivity settingActivity = (SettingActivity) this.target;

                // Login and logout both only redraw the header, and only once the header view
                // exists; every other action reloads the settings rows.
                if (intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice") || intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice")) {
                    if (settingActivity.userInfoHeaderView != null) {
                        settingActivity.userInfoHeaderView.refreshUserInfo();
                    }
                } else {
                    // 其他广播，刷新列表
                    settingActivity.reloadModels();
                }
                break;

            case 3:
                MainActivity mainActivity = (MainActivity) this.target;
                // The bottom navigation is switched to the clip list first, and the file path and
                // mark name are posted with code 4 to the main looper. ActionTask therefore runs
                // 100 ms after the tab switch rather than in the same pass.
                if(intent.getAction().equals("Notice_Rapid_Edit_Audio")) {
                    mainActivity.bottomNav.setSelectedItemId(R.id.navigation_cliplist);

                    String filepath = intent.getStringExtra("filePath");
                    String markName = intent.getStringExtra("markName");
                    new Handler(Looper.getMainLooper()).postDelayed(new ActionTask(this, filepath, markName, 4), 100);
                }
                else if(intent.getAction().equals("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP")){
                    // In this branch the insert-new-clip action is only logged; the default branch
                    // is where it refreshes a clip list.
                    Log.d("Insert clip", "");
                }
                break;

            case 6:
                if (intent.getAction().equals("Notice_Insert_AudioFile")) {
                    // The cast happens only for the matching action, so other actions are ignored
                    // whatever the target is.
                    AudioListFragment audioListFragment = (AudioListFragment) this.target;

                    audioListFragment.reloadModels();
                }
                break;

            case 7:
                {
                    BraviNixActivity clipEditor = (BraviNixActivity) this.target;

                    String action = intent.getAction();
                    // Audio route changes (becoming noisy, headset plug, HDMI plug) redraw the
                    // monitor view. If a record service is bound, they also re-read the monitor
                    // preference and recheck headphone output, the same update that
                    // MIC_MONITOR_STATUS_CHANGE performs.
                    if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY) ||
                            action.equals(Intent.ACTION_HEADSET_PLUG) ||
                            action.equals("android.media.action.HDMI_AUDIO_PLUG")) {
                        clipEditor.refreshMonitorView();

                        BraviNixActivity mixer = (BraviNixActivity) this.target;
                        if (mixer.recordService != null) {
                            // The default is false, so with no stored value the monitor input is
                            // switched off.
                            boolean monitorEnabled = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMicphoneOut", false);
                            RecordServiceBinder recorder = mixer.recordService;
                            recorder.inputActive = monitorEnabled;
                            recorder.outputActive = HeadphoneCheck.isHeadphoneOutput(recorder.outputService);
                        }
                    } else if (action.equals("PRJEDIT_NEED_REFRSH_TOOLBAR")) {
                        clipEditor.updateToolBar();
                        clipEditor.updateMenuView();
                        clipEditor.updateTimeText();
                    } else if (action.equals("TRACK_BEGIN_OPERATE") ||
                               action.equals("TRACK_END_OPERATE")) {
                    } else if (action.equals("TRACK_GAIN_OPERATE")) {
                        if (clipEditor.getRecordMode() != 2) {
                            clipEditor.getRecordMode();
                        }
                        // Refreshes every track's effects only in mode 2 or 3 and only when the
                        // intent carries trackIndex >= 0. A missing extra defaults to -1 and is
                        // skipped; otherwise the index is only tested, because all tracks are
                        // refreshed.
                        if (clipEditor.getRecordMode() == 2 || clipEditor.getRecordMode() == 3) {
                            int trackID = intent.getIntExtra("trackIndex", -1);
                            if (trackID >= 0) {
                                BraviNixActivity.currentStreamManager().refreshAllTrackEffect();
                            }
                        }
                    } else if (action.equals("TRACK_FADE_OPERATE")) {
                        // Fade changes follow the same rule as gain: mode 2 or 3, a trackIndex of
                        // at least 0, then a refresh of all tracks.
                        if (clipEditor.getRecordMode() == 2 || clipEditor.getRecordMode() == 3) {
                            int trackID = intent.getIntExtra("trackIndex", -1);
                            if (trackID >= 0) {
                                BraviNixActivity.currentStreamManager().refreshAllTrackEffect();
                            }
                        }
                    } else if (action.equals("TRACK_PAN_STATUS_CHANGE")) {
                        if (clipEditor.getRecordMode() == 2 || clipEditor.getRecordMode() == 3) {
                            // The engine's vol/pan info supplies each track's output flag; when it
                            // is null, no track is touched.
                            RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                            if (volPanInfo != null) {
                                int numTrack = volPanInfo.getTrackCount();
                                int recTrack = volPanInfo.getRecTrack();
                                // The engine's play state (3 while recording) decides
                                // whether the record track is forced silent.
                                int mode = EZAudioCutMTAPP.instance.mainEngine.playState;

                                // Example: 3 tracks all marked for output, record track 1, play
                                // state 3. Tracks 0 and 2 stay audible and track 1 is muted; in
                                // any other play state all 3 stay audible.
                                for (int i = 0; i < numTrack; i++) {
                                    boolean isOutput = volPanInfo.isTrackOutput(i);

                                    // 模式 3 下录音轨不输出
                                    if (mode == 3) {
                                        if (isOutput && recTrack != i) {
                                            isOutput = true;
                                        } else {
                                            isOutput = false;
                                        }
                                    }

                                    // Mute is the inverse of the final output flag, set for every
                                    // index from 0 to numTrack-1.
                                    BraviNixActivity.currentStreamManager().setTrackStreamMute(i, !isOutput);
                                }
                            }
                        }
                    } else if (action.equals("TRACK_PAN_VOLUME_CHANGE")) {
                        if (clipEditor.getRecordMode() == 2 || clipEditor.getRecordMode() == 3) {
                            RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                            if (volPanInfo != null) {
                                int numTrack = volPanInfo.getTrackCount();
                                volPanInfo.getRecTrack();

                                for (int i = 0; i < numTrack; i++) {

                                    // Each track's left and right moduli are copied straight from
                                    // the engine to its stream, so all tracks are resent on any
                                    // single change.
                                    double leftVolume = volPanInfo.getLeftModulus(i);
                                    double rightVolume = volPanInfo.getRightModulus(i);
                                    BraviNixActivity.currentStreamManager().setTrackStreamOutputModulus(i, leftVolume, rightVolume);
                                }
                            }
                        }
                    } else if (action.equals("TRACK_PAN_ADD_TRACK")) {
                        // Adding a track needs an idle editor in record mode 1 with an open
                        // project. Without a valid login, 4 tracks is the limit and a toast
                        // explains it; with a valid login tracks grow to at most 64, and at 64
                        // nothing happens and no message shows.
                        if (!clipEditor.isBusy() && clipEditor.getRecordMode() == 1 && BraviNixActivity.currentProject() != null) {
                            int track_count = BraviNixActivity.currentProject().getTrackCount();
                            EZAudioCutMTAPP.instance.networkHelper.getClass();
                            if (!UserLoginChecker.isLoginValid() && track_count >= 4) {
                                Toast.makeText(clipEditor, R.string.need_to_bug_create_more_track, Toast.LENGTH_SHORT).show();
                            } else if (track_count < 64) {
                                BraviNixActivity.currentProject().addTrack();
                                clipEditor.refreshAll();
                            }
                        }
                    } else if (action.equals("TRACK_PAN_DEL_TRACK")) {
                        // Deleting needs mode 1, an open project and a track count other than 1,
                        // so a single track is never offered for deletion; the active index must
                        // also lie within 0 to count-1.
                        if (BraviNixActivity.currentProject() != null && clipEditor.getRecordMode() == 1 && BraviNixActivity.currentProject().getTrackCount() != 1) {
                            int currentTrack = BraviNixActivity.currentProject().getActiveTrack();
                            if (currentTrack >= 0 && currentTrack < BraviNixActivity.currentProject().getTrackCount()) {
                                 String title = clipEditor.getString(R.string.confirm_delete_track);

                                 // Nothing is removed here. The positive button goes to
                                 // BraviNixConfirmListener with the index captured now, so a later
                                 // change of active track does not change which index it receives.
                                 Dialog dialog = new AlertDialog.Builder(clipEditor)
                                         .setTitle(title)
                                         .setNegativeButton(clipEditor.getString(R.string.cancel), new DismissClickListener(7))
                                         .setPositiveButton(clipEditor.getString(R.string.delete), new BraviNixConfirmListener(clipEditor, currentTrack)).create();

                                 dialog.setOnShowListener(new DialogShowListener(clipEditor, 1));
                                 dialog.show();
                            }
                        }
                    } else if (action.equals("MIC_MONITOR_STATUS_CHANGE")) {
                        BraviNixActivity mixer = (BraviNixActivity) this.target;
                        if (mixer.recordService != null) {
                            boolean monitorEnabled = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMicphoneOut", false);
                            RecordServiceBinder recorder = mixer.recordService;
                            recorder.inputActive = monitorEnabled;
                            recorder.outputActive = HeadphoneCheck.isHeadphoneOutput(recorder.outputService);
                        }
                    } else if (action.equals("MIC_GAIN_VALUE_CHANGE")) {
                        // The stored mic gain is in dB and becomes linear amplitude as 10^(dB/20):
                        // 6 dB gives about 2.0, -6 dB about 0.5, and the 0 dB default gives 1.0.
                        // It is applied only while a record segment exists.
                        RecordServiceBinder recorder = ((BraviNixActivity) this.target).recordService;
                        if (recorder != null && recorder.recordSegment != null) {
                            float micphoneGainDB = ((SharedPreferences) PresetSettings.instance.prefs).getFloat("micphoneGainDB", 0.0f);
                            float gainLinear = (float) Math.pow(10.0d, micphoneGainDB / 20.0f);
                            recorder.recordSegment.gain = gainLinear;
                        }
                    } else if (action.equals("MIC_SIMULTOR_STATUS_CHANGE")) {
                        BraviNixActivity mixer = (BraviNixActivity) this.target;
                        // The simulator mode reaches the record segment only in record mode 3 with
                        // a live segment; otherwise the change is ignored.
                        if (mixer.getRecordMode() == 3) {
                            RecordServiceBinder recorder = mixer.recordService;
                            if (recorder != null && recorder.recordSegment != null) {
                                int simulatorMode = RecordServiceBinder.getSimulatorMode();
                                recorder.recordSegment.sampleMode = simulatorMode;
                            }
                        }
                    } else if (action.equals("METRONOME_STATUS_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        boolean isEnable = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnable", false);
                        boolean isEnableOnlyRec = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnableOnlyRec", false);
                        // With the record-only option set, the metronome is on only if the mode is
                        // 3 and the main switch is on. For example, with both flags true, mode 2
                        // gives off and mode 3 gives on. The result is sent only in modes 2 and 3.
                        if (isEnableOnlyRec) {
                            if (clipEditor2.getRecordMode() == 3 && isEnable) {
                                isEnable = true;
                            } else {
                                isEnable = false;
                            }
                        }

                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            BraviNixActivity.currentStreamManager().setMetronGenEnable(isEnable);
                        }
                    } else if (action.equals("METRONOME_SPEED_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            int metronomeBpm = PresetSettings.instance.getMetronomeBpm();
                            BraviNixActivity.currentStreamManager().setMetronoBPM(metronomeBpm);
                        }
                    } else if (action.equals("METRONOME_BEAT_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            // The beat is built from two stored ints, each 4 when unset, passed in
                            // the order B then C.
                            int bValue = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeB", 4);
                            int cValue = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeC", 4);
                            BraviNixActivity.currentStreamManager().setMetronoBeat(bValue, cValue);
                        }
                    } else if (action.equals("METRONOME_TYPE_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            // When no type is stored, type 1 is sent.
                            int metronomeType = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronomeType", 1);
                            BraviNixActivity.currentStreamManager().setMetronoType(metronomeType);
                        }
                    } else if (action.equals("METRONOME_GAIN_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            // Uses the same dB-to-linear conversion as the mic gain, so -20 dB
                            // gives 0.1 and the 0 dB default gives 1.0.
                            float gainDB = ((SharedPreferences) PresetSettings.instance.prefs).getFloat("MetronomeGainDB", 0.0f);
                            float gainLinear = (float) Math.pow(10.0d, gainDB / 20.0f);
                            BraviNixActivity.currentStreamManager().setMetronoGainScale(gainLinear);
                        }
                    } else if (action.equals("TRACK_MT_EFFECT_SETTING_CHANGE")) {
                        BraviNixActivity clipEditor2 = (BraviNixActivity) this.target;
                        if (clipEditor2.getRecordMode() == 2 || clipEditor2.getRecordMode() == 3) {
                            BraviNixActivity.currentStreamManager().refreshAllTrackEffect();
                        }
                    }
                }
                break;
            case 8:
                // The single-clip editor branch tests getEditorMode() and uses the static
                // streamManager() instead of the multitrack calls.
                ClipSingleEditActivity clipSingleEditor = (ClipSingleEditActivity) this.target;
                String action2 = intent.getAction();

                if (action2.equals("PRJEDIT_ST_NEED_REFRSH_TOOLBAR")) {
                    clipSingleEditor.updateToolbar();
                    clipSingleEditor.updateTimeText();
                } else if (action2.equals("TRACK_ST_GAIN_OPERATE")) {
                    // Effects are refreshed only in mode 2 or 3 with trackIndex >= 0, but the
                    // track view is invalidated in every mode.
                    if(clipSingleEditor.getEditorMode() == 2 || clipSingleEditor.getEditorMode() == 3) {
                        int trackID = intent.getIntExtra("trackIndex", -1);
                        if (trackID >= 0) {
                            ClipSingleEditActivity.streamManager().refreshAllTrackEffect();
                        }
                    }

                    clipSingleEditor.trackControl.trackView.invalidate();
                } else if (action2.equals("TRACK_ST_FADE_OPERATE")) {
                    if(clipSingleEditor.getEditorMode() == 2 || clipSingleEditor.getEditorMode() == 3) {
                        int trackID = intent.getIntExtra("trackIndex", -1);
                        if (trackID >= 0) {
                            ClipSingleEditActivity.streamManager().refreshAllTrackEffect();
                        }
                    }
                } else if (action2.equals("TRACK_ST_MAP_VIEW_NEED_REFRESH")) {
                } else if (action2.equals("TRACK_ST_VP_ADJUST_OPERATE")) {
                    // Volume/pan adjustments follow the same rule as gain and fade: mode 2 or 3,
                    // trackIndex of at least 0, then all tracks are refreshed.
                    if(clipSingleEditor.getEditorMode() == 2 || clipSingleEditor.getEditorMode() == 3) {
                        int trackID = intent.getIntExtra("trackIndex", -1);
                        if (trackID >= 0) {
                            ClipSingleEditActivity.streamManager().refreshAllTrackEffect();
                        }
                    }
                } else if (action2.equals("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE")) {
                    if(clipSingleEditor.getEditorMode() == 2 || clipSingleEditor.getEditorMode() == 3) {
                        // Global effect changes refresh the global chain, not the per-track
                        // effects.
                        ClipSingleEditActivity.streamManager().refreshGlobalEffect();
                    }
                } else if (action2.equals("TRACK_ST_EFFECT_SETTING_CHANGE")) {
                    if(clipSingleEditor.getEditorMode() == 2 || clipSingleEditor.getEditorMode() == 3) {
                        ClipSingleEditActivity.streamManager().refreshAllTrackEffect();
                    }
                } else if (action2.equals("BPM_DETECT_NEED_STOP_PLAY")) {
                    // Only mode 2 resyncs the transport state; mode 3 and every other mode do
                    // nothing for this action.
                    if (clipSingleEditor.getEditorMode() == 2) {
                        clipSingleEditor.syncTransportState();
                    } else if (clipSingleEditor.getEditorMode() == 3) {
                    }
                } else if (action2.equals("com.midatia.ezaudiocut.PROFILE_NR_REPLACED")) {
                    clipSingleEditor.scheduleViewportRestore();
                }

                break;
            default:
                ClipListFragment clipListFragment = (ClipListFragment) this.target;
                String action3 = intent.getAction();
                // New-clip, saved-change and insert-new-clip actions all reread the clip list.
                if (action3.equals("Notice_New_Clip")) {
                    clipListFragment.refreshClipList();
                } else if(intent.getAction().equals("Notice_Rapid_Edit_Audio_Step1")) {
                    // For rapid edit step 1 the fragment must still have a live activity; that
                    // activity and a JobRunnable carrying the path, mark name and code 10 go to
                    // checkStorageAndNotify. With no activity the step is dropped.
                    String filepath = intent.getStringExtra("filePath");
                    String markName = intent.getStringExtra("markName");
                    FragmentActivity listener = clipListFragment.getAliveActivity();
                    if (listener != null) {
                        ActivityStateUtil.checkStorageAndNotify(listener, new JobRunnable(clipListFragment, filepath, markName, 10));
                    }
                } else if (action3.equals("Notice_Clip_Save_change")) {
                    // The rows are read again, so a saved project shows its new duration and size.
                    clipListFragment.refreshClipList();
                } else if (action3.equals("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP")) {
                    clipListFragment.refreshClipList();
                }

                break;
        }
    }
}
