/*
 * One click listener shared by the import screen's buttons, with action choosing what a click
 * does. Action 0 goes back, 1 opens the local audio library, 2 and the default open system pickers
 * for audio, 3 picks a video, and 4 opens the download settings dialog. Pickers started with
 * startActivityForResult use distinct request codes 1, 4, 5 and 6, so their results can be told
 * apart. Most actions first check canShowUi and do nothing when it returns false.
 */
package app.importaudio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import audio.tasks.TypedWrapper;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import ads.AdManager;
import util.ActivityUtils;

public final class ImportClickListener implements View.OnClickListener {
    public final int action;
    public final ImportAudioActivity activity;

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ImportAudioActivity importAudioActivity = this.activity;
        switch (action) {
            case 0: {
                // Outside ad-free mode and only while the activity is alive, the current ad, if
                // there is one, is initialized before the back navigation runs.
                if (ActivityUtils.isActivityAlive(importAudioActivity) && !ActivityUtils.isAdFree()) {
                    TypedWrapper typedWrapper = AdManager.getCurrentAd();
                    if (typedWrapper != null) {
                        typedWrapper.ensureInitialized();
                    }
                }
                importAudioActivity.onBackPressed();
                return;
            }
            case 1: {
                Intent intent = new Intent();
                // The NewStudio extra is set to true for the library screen, and request code 1
                // identifies its result.
                intent.putExtra("NewStudio", true);
                intent.setClass(importAudioActivity, LocalAudioLibActivity.class);
                importAudioActivity.startActivityForResult(intent, 1);
                return;
            }
            case 2: {
                if (importAudioActivity.canShowUi()) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    // CATEGORY_OPENABLE limits the picker to items that can be opened as streams.
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("audio/*");
                    importAudioActivity.startActivityForResult(intent, 4);
                }
                return;
            }
            case 3: {
                // Use the system media picker when one is available, else fall back to GET_CONTENT
                if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(importAudioActivity)) {
                    if (importAudioActivity.canShowUi()) {
                        ActivityResultLauncher<PickVisualMediaRequest> pickerLauncher = importAudioActivity.pickerLauncher;
                        PickVisualMediaRequest mediaPickRequest = new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build();
                        pickerLauncher.launch(mediaPickRequest);
                    }
                } else if (importAudioActivity.canShowUi()) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("video/*");
                    importAudioActivity.startActivityForResult(intent, 5);
                }
                return;
            }
            case 4: {
                if (importAudioActivity.canShowUi()) {
                    LayoutInflater layoutInflater = (LayoutInflater) importAudioActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NetworkAudioDialog networkAudioDialog = new NetworkAudioDialog(importAudioActivity, R.style.FilterGainDialog);
                    networkAudioDialog.awaitingFocus = true;
                    networkAudioDialog.addContentView(layoutInflater.inflate(R.layout.dialog_download_setting, null),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    networkAudioDialog.setCanceledOnTouchOutside(false);
                    // The dialog is stored on the activity before show(). If show fails, the field
                    // is cleared only when it still refers to this dialog, so a newer dialog is
                    // not lost.
                    importAudioActivity.downloadSettingsDialog = networkAudioDialog;
                    networkAudioDialog.setOnDismissListener(new DismissHandler(importAudioActivity, networkAudioDialog, 0));
                    networkAudioDialog.okButton.setOnClickListener(new MultiClickListener(importAudioActivity, 0, networkAudioDialog));
                    try {
                        networkAudioDialog.show();
                    }
                    catch (WindowManager.BadTokenException badTokenException) {
                        Log.w("ImportAudio", "Skip download settings after Activity window was detached", badTokenException);
                        if (importAudioActivity.downloadSettingsDialog == networkAudioDialog) {
                            importAudioActivity.downloadSettingsDialog = null;
                        }
                    }
                }
                return;
            }
            default: {
                if (importAudioActivity.canShowUi()) {
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("audio/*");
                    importAudioActivity.startActivityForResult(intent, 6);
                }
                return;
            }
        }
    }

    public ImportClickListener(ImportAudioActivity importAudioActivity, int action) {
        this.action = action;
        this.activity = importAudioActivity;
    }
}
