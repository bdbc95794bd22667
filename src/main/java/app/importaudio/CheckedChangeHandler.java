/*
 * One listener class serves several radio groups; the kind passed at construction picks which
 * branch runs and what the target is cast to. Kinds 0 and 5 rebuild a filtered list of audio
 * models from a master list by source type and refresh the adapter, and kind 0 also restores the
 * selected row. Kinds 1 and 2 write the choice to shared preferences. Kinds 2, 3 and the default
 * switch which panel or fragment is shown. Kind 4 stores the choice on the list fragment and
 * leaves the filtering to it.
 */
package app.importaudio;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

import app.recorder.TaskType;
import app.recycle.RecycleAudioFragment;
import app.recycle.RecycleClipFragment;
import app.filterdialog.ControlPanel;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
   // selects which listener body runs and what the target is cast to
   public final int kind;
   /**
    * Must be an instance of the type the chosen kind's branch casts to; otherwise the first check
    * change throws ClassCastException.
    */
   public final Object target;

   public CheckedChangeHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      // Stays null when the checked id matches none of the four type buttons, which makes the
      // branch show the whole master list.
      TaskType selectedType = null;
      // Counts row positions during the selection search in case 0; case 5 never changes it, so
      // there it is still 0.
      int i = 0;
      switch(this.kind) {
      case 0:
         LocalAudioLibActivity mainActivity = (LocalAudioLibActivity) (this.target);
         // Skipping an id that is already applied avoids refiltering and redrawing the list when
         // the group reports the same check again.
         if (mainActivity.checkedId != checkedId) {
            mainActivity.checkedId = checkedId;
            if (mainActivity.allAudioModels != null) {
               if (checkedId == R.id.typeImportID) {
                  selectedType = TaskType.IMPORT;
               } else if (checkedId == R.id.typeRecordID) {
                  selectedType = TaskType.RECORD;
               } else if (checkedId == R.id.typeDownloadID) {
                  selectedType = TaskType.DOWNLOAD;
               } else if (checkedId == R.id.typeExportID) {
                  selectedType = TaskType.EXPORT;
               }

               if (selectedType == null) {
                  // The filtered field now refers to the same list object as the master list, not
                  // to a copy.
                  mainActivity.audioModels = mainActivity.allAudioModels;
               } else {
                  // Because of that alias, clearing the filtered list in place would empty the
                  // master list too, so the alias is dropped first and a new ArrayList is created.
                  if (mainActivity.audioModels == mainActivity.allAudioModels) {
                     mainActivity.audioModels = null;
                  }

                  if (mainActivity.audioModels == null) {
                     mainActivity.audioModels = new ArrayList();
                  } else {
                     // An existing separate filtered list is reused by clearing it rather than
                     // allocating a new one.
                     mainActivity.audioModels.clear();
                  }

                  for(int index = 0; index < mainActivity.allAudioModels.size(); ++index) {
                     RMAudioListModel model = (RMAudioListModel)mainActivity.allAudioModels.get(index);
                     // With typeRecordID checked, only models whose source type equals
                     // TaskType.RECORD.code are copied, in master-list order.
                     if (model.getSouceType().equals(selectedType.code)) {
                        mainActivity.audioModels.add(model);
                     }
                  }
               }
            }

            if (mainActivity.audioAdapter != null) {
               // The position starts at -1, so if the selected file was filtered out, no row stays
               // highlighted.
               if (mainActivity.selectedModel == null) {
                  mainActivity.selectedPosition = -1;
               } else {
                  // keeps the selection on the same file inside the filtered list
                  String key = mainActivity.selectedModel.getUuid() + "." + mainActivity.selectedModel.getFileType();
                  mainActivity.selectedPosition = -1;
                  Iterator modelIterator = mainActivity.audioModels.iterator();

                  while(modelIterator.hasNext()) {
                     RMAudioListModel model = (RMAudioListModel)modelIterator.next();
                     if ((model.getUuid() + "." + model.getFileType()).equals(key)) {
                        mainActivity.selectedPosition = i;
                        break;
                     }

                     ++i;
                  }
               }

               // Runs after both the list and the selected position are updated, so the adapter
               // redraws with both changes.
               mainActivity.audioAdapter.notifyDataSetChanged();
            }
         }
         break;
      case 1:
         // The right-hand button is stored as 1 and the left-hand one as 0 under "SimulatorType";
         // any other id leaves the preference as it was, but the view is still notified.
         if (checkedId == R.id.micSimulatorRRID) {
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("SimulatorType", 1);
            editor.commit();
         } else if (checkedId == R.id.micSimulatorLLID) {
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("SimulatorType", 0);
            editor.commit();
         }

         ((RMMicSimilatorView) (this.target)).notifyStatusChanged();
         break;
      case 2:
         RMMonitorView monitorView = (RMMonitorView) (this.target);
         // Shows one panel and removes the other with GONE, then remembers the tab as 0 for
         // mic or 1 for tempo.
         if (checkedId == R.id.micSettingID) {
            monitorView.micSettingView.setVisibility(View.VISIBLE);
            monitorView.metronomeSettingView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("MTSettingIndex", 0);
            editor.commit();
         } else if (checkedId == R.id.tempoSettingID) {
            monitorView.micSettingView.setVisibility(View.GONE);
            monitorView.metronomeSettingView.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("MTSettingIndex", 1);
            editor.commit();
         }
         break;
      case 3:
         RecycleBinActivity recycleBinActivity = (RecycleBinActivity) (this.target);
         // Each tap builds a new fragment and a new transaction; commit() only schedules the
         // replacement, so the fragment's adapter may not exist yet, which the null check below
         // covers.
         if (checkedId == R.id.clipID) {
            recycleBinActivity.clipFragment = recycleBinActivity.getSupportFragmentManager().beginTransaction();
            recycleBinActivity.clipBin = new RecycleClipFragment();
            recycleBinActivity.clipFragment.replace(R.id.fragmentID, recycleBinActivity.clipBin, null);
            recycleBinActivity.clipFragment.commit();
            // Delete and select are enabled only when the new fragment reports that it holds
            // items.
            recycleBinActivity.setDeleteEnabled(recycleBinActivity.clipBin.hasModels());
            recycleBinActivity.setSelectEnabled(recycleBinActivity.clipBin.hasModels());
            // The icon flag is copied before the header bitmap is loaded and the list is redrawn.
            recycleBinActivity.clipBin.useNewClipIcon = recycleBinActivity.newStudio;
            if (recycleBinActivity.clipBin.adapter != null) {
               recycleBinActivity.clipBin.loadHeaderBitmap();
               recycleBinActivity.clipBin.adapter.notifyDataSetChanged();
            }
         } else if (checkedId == R.id.audioID) {
            recycleBinActivity.clipFragment = recycleBinActivity.getSupportFragmentManager().beginTransaction();
            recycleBinActivity.audioBin = new RecycleAudioFragment();
            recycleBinActivity.clipFragment.replace(R.id.fragmentID, recycleBinActivity.audioBin, null);
            recycleBinActivity.clipFragment.commit();
            recycleBinActivity.setDeleteEnabled(recycleBinActivity.audioBin.hasAudios());
            recycleBinActivity.setSelectEnabled(recycleBinActivity.audioBin.hasAudios());
         }
         break;
      case 4:
         AudioListFragment fragment = (AudioListFragment) (this.target);
         // Same-id guard as in case 0; filterByType runs before updateSelectButton so the button
         // state reflects the new filtered list.
         if (fragment.selectedSegmentId != checkedId) {
            fragment.selectedSegmentId = checkedId;
            fragment.filterByType();
            fragment.updateSelectButton();
            if (fragment.adapter != null) {
               fragment.adapter.notifyDataSetChanged();
            }
         }
         break;
      case 5:
         AudioShareProviderActivity audioShareProviderActivity = (AudioShareProviderActivity) (this.target);
         // Same filtering as case 0, but no selected row is restored.
         if (audioShareProviderActivity.checkedId != checkedId) {
            audioShareProviderActivity.checkedId = checkedId;
            if (audioShareProviderActivity.allModels != null) {
               if (checkedId == R.id.typeImportID) {
                  selectedType = TaskType.IMPORT;
               } else if (checkedId == R.id.typeRecordID) {
                  selectedType = TaskType.RECORD;
               } else if (checkedId == R.id.typeDownloadID) {
                  selectedType = TaskType.DOWNLOAD;
               } else if (checkedId == R.id.typeExportID) {
                  selectedType = TaskType.EXPORT;
               }

               if (selectedType == null) {
                  audioShareProviderActivity.models = audioShareProviderActivity.allModels;
               } else {
                  if (audioShareProviderActivity.models == audioShareProviderActivity.allModels) {
                     audioShareProviderActivity.models = null;
                  }

                  if (audioShareProviderActivity.models == null) {
                     audioShareProviderActivity.models = new ArrayList();
                  } else {
                     audioShareProviderActivity.models.clear();
                  }

                  // Starts at i, which is still 0 on this path, so every model in the master list
                  // is checked.
                  for(int index = i; index < audioShareProviderActivity.allModels.size(); ++index) {
                     RMAudioListModel model = (RMAudioListModel)audioShareProviderActivity.allModels.get(index);
                     if (model.getSouceType().equals(selectedType.code)) {
                        audioShareProviderActivity.models.add(model);
                     }
                  }
               }
            }

            if (audioShareProviderActivity.adapter != null) {
               audioShareProviderActivity.adapter.notifyDataSetChanged();
            }
         }
         break;
      default:
         // INVISIBLE hides a panel but keeps its layout space, unlike GONE.
         ControlPanel checkTab = (ControlPanel) (this.target);
         // Ids other than these two leave both pages unchanged.
         if (checkedId == R.id.trackFilterRB) {
            checkTab.page1View.setVisibility(View.VISIBLE);
            checkTab.page2View.setVisibility(View.INVISIBLE);
         } else if (checkedId == R.id.trackPitchRB) {
            checkTab.page1View.setVisibility(View.INVISIBLE);
            checkTab.page2View.setVisibility(View.VISIBLE);
         }
      }
   }
}
