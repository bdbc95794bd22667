/*
 * Routes SeekBar callbacks to the target picked by kind. For the mini player and the audio detail
 * dialog, progress is a per-mille fraction of the audio duration. Dragging updates their time
 * labels and sets a busy flag, and releasing seeks or restarts playback. The latency slider shows
 * its millisecond value and passes every callback on to its own listener. On release, the monitor
 * saves the system delay, and the default kind scales the track dip height.
 */
package app.monitor.controls;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.SeekBar;

import recservice.FilePlayerBinder;
import app.task.PrefsUtil;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTimeMSSlider;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audio.detail.AudioDetailDialog;

public final class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
   public final KeyEvent.Callback target;
   /**
    * 0 is a RMMonitorView, 1 a MiniFilePlayer, 2 a RMTimeMSSlider, 3 an AudioDetailDialog, and any
    * other a BraviNixActivity; target is cast to match.
    */
   public final int kind;

    public SeekBarListener(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

    private void handleStop(SeekBar bar) {
   }

    private void handleProgress(SeekBar bar, int progress, boolean fromUser) {
   }

    private void handleEnd(SeekBar bar) {
   }

    private void handleStart(SeekBar bar) {
   }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      int currentKind = this.kind;
      KeyEvent.Callback callback = this.target;
      switch(currentKind) {
      case 0:
         // The monitor does nothing while dragging; it saves its value only when the drag ends.
         break;

      case 1: {
         MiniFilePlayer player = (MiniFilePlayer)callback;
         MediaPlayer mediaPlayer = player.mediaPlayer;
         if (mediaPlayer == null) {
            break;
         }
         // progress is read as per-mille of the duration: 180000 ms at progress 250 gives
         // 180000*250/1000 = 45000 ms. Without a media player the labels are left alone.
         player.updateTimeLabels((long)((long)mediaPlayer.getDuration() * progress / 1000.0F));
         break;
      }

      case 2: {
         RMTimeMSSlider slider = (RMTimeMSSlider)callback;
         // Only user drags change the stored ms and the title; the forwarded listener is called
         // for every change.
         if (fromUser) {
            slider.ms = progress;
            if (slider.titleView != null) {
               // The title reads as the Device_Rec_Latency string followed by ":", the value and
               // "ms", for example ":120ms" after that text.
               String prefix = slider.getContext().getString(R.string.Device_Rec_Latency) + ":";
               String label = prefix + progress + "ms";
               slider.titleView.setText(label);
            }
         }

         SeekBar.OnSeekBarChangeListener listener = slider.valueChangeListener;
         if (listener != null) {
            listener.onProgressChanged(bar, progress, fromUser);
         }
         return;
      }

      case 3: {
         AudioDetailDialog dialog = (AudioDetailDialog)callback;
         // Same per-mille mapping as kind 1, but it uses the audio model's duration and needs no
         // player.
         dialog.updateTimeLabels((long)(dialog.audioModel.getDuration() * progress / 1000.0F));
         return;
      }

      default:
         ((BraviNixActivity)callback).trackControl.setTrackDipHeightProgress(progress / 100.0F);
      }

   }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
      switch(this.kind) {
      case 0:
         break;
      case 1:
         ((MiniFilePlayer)this.target).playingFlag = Boolean.TRUE;
         break;
      case 2: {
         SeekBar.OnSeekBarChangeListener listener = ((RMTimeMSSlider)this.target).valueChangeListener;
         if (listener != null) {
            listener.onStartTrackingTouch(bar);
         }
         return;
      }
      case 3:
         ((AudioDetailDialog)this.target).pending = Boolean.TRUE;
         return;
      default:
         return;
      }

   }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
      switch(this.kind) {
      case 0: {
         // The value comes from the mic settings' system time slider, not from the bar passed in.
         // It is stored clamped to 0 to 1000, so 1500 saves 1000 and -20 saves 0.
         int ms = ((RMMonitorView)this.target).micSettingView.systemTimeSlider.getMS();
         PresetSettings settings = PresetSettings.instance;
         int clamped = Math.max(0, Math.min(1000, ms));
         SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
         editor.putInt("DeviceRecSystemDelayMS", clamped);
         editor.commit();
         // The has-setting flag is set once the first non-zero value is released and is never
         // cleared here. The test uses the unclamped value.
         if (!((SharedPreferences) PresetSettings.instance.prefs).getBoolean("DeviceRecSystemHasSetting", false) && ms != 0) {
            PrefsUtil.commitBoolean((SharedPreferences) PresetSettings.instance.prefs, "DeviceRecSystemHasSetting", true);
         }
         return;
      }
      case 1: {
         MiniFilePlayer player = (MiniFilePlayer)this.target;
         if (player.mediaPlayer != null) {
            int state = player.playState;
            // State 2 seeks in place, and states 3 and 1 call play with the stored file path
            // before seeking. Other states leave the position alone. Progress 500 seeks to half
            // the duration.
            if (state == 2) {
               float fraction = (float)bar.getProgress() / 1000.0F;
               int seekPosition = (int)((float)player.mediaPlayer.getDuration() * fraction);
               player.mediaPlayer.seekTo(seekPosition);
            } else if (state == 3 || state == 1) {
               player.play(player.filePath);
               float fraction = (float)bar.getProgress() / 1000.0F;
               int seekPosition = (int)((float)player.mediaPlayer.getDuration() * fraction);
               player.mediaPlayer.seekTo(seekPosition);
            }

            // The drag flag is cleared only when a media player exists; otherwise it stays TRUE.
            player.playingFlag = Boolean.FALSE;
         }
         return;
      }
      case 2: {
         SeekBar.OnSeekBarChangeListener listener = ((RMTimeMSSlider)this.target).valueChangeListener;
         if (listener != null) {
            listener.onStopTrackingTouch(bar);
         }
         return;
      }
      case 3: {
         AudioDetailDialog dialog = (AudioDetailDialog)this.target;
         FilePlayerBinder playback = dialog.playback;
         if (playback != null) {
            int state = playback.state;
            // State 2 seeks in place, and states 3 and 1 call startPlayback first. Either seek is
            // skipped when the binder has no player.
            if (state == 2) {
               float fraction = (float)bar.getProgress() / 1000.0F;
               int seekPosition = (int)((float)dialog.audioModel.getDuration() * fraction);
               MediaPlayer mediaPlayer = dialog.playback.player;
               if (mediaPlayer != null) {
                  mediaPlayer.seekTo(seekPosition);
               }
            } else if (state == 3 || state == 1) {
               dialog.startPlayback();
               float fraction = (float)bar.getProgress() / 1000.0F;
               int seekPosition = (int)((float)dialog.audioModel.getDuration() * fraction);
               MediaPlayer mediaPlayer = dialog.playback.player;
               if (mediaPlayer != null) {
                  mediaPlayer.seekTo(seekPosition);
               }
            }
         }

         // Unlike kind 1, pending is cleared even when there is no playback binder.
         dialog.pending = Boolean.FALSE;
         return;
      }
      default:
         return;
      }

   }
}
