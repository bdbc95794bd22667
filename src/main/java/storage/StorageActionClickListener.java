/*
 * Routes the cleanup screen's buttons by kind: 0 opens system storage settings, 1 asks for
 * confirmation before clearing temporary files, and any other value opens the recycle bin.
 * Confirming hands the deletion itself to StorageDialogClickListener kind 1.
 */
package storage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class StorageActionClickListener implements View.OnClickListener {
   public final int kind;
   public final StorageCleanupActivity activity;

   public StorageActionClickListener(StorageCleanupActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      StorageCleanupActivity activity = this.activity;
      switch(kind) {
      case 0: {
         int mode = StorageCleanupActivity.DEFAULT_MODE;
         try {
            // Falls back from the storage page to the general settings page, and to a toast if
            // neither opens, so a missing settings screen does not crash.
            activity.startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
         } catch (ActivityNotFoundException e) {
            try {
               activity.startActivity(new Intent("android.settings.SETTINGS"));
            } catch (ActivityNotFoundException e1) {
               Toast.makeText(activity, R.string.storage_system_settings_unavailable, Toast.LENGTH_SHORT).show();
            }
         }
         break;
      }
      case 1:
         // With nothing to delete, a toast replaces the dialog. Otherwise the message shows
         // activity.temporaryBytes in readable units via Formatter.formatFileSize.
         if (activity.items.isEmpty()) {
            Toast.makeText(activity, R.string.storage_no_temporary_files, Toast.LENGTH_SHORT).show();
         } else {
            (new AlertDialog.Builder(activity))
                    .setTitle(R.string.storage_clear_temporary_confirm_title)
                    .setMessage(activity.getString(R.string.storage_clear_temporary_confirm_message, Formatter.formatFileSize(activity, activity.temporaryBytes)))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.storage_clear_temporary, new StorageDialogClickListener(1, activity))
                    .show();
         }
         break;
      default: {
         int mode = StorageCleanupActivity.DEFAULT_MODE;
         Intent intent = new Intent(activity, RecycleBinActivity.class);
         intent.putExtra("NewStudio", Boolean.FALSE);
         activity.startActivity(intent);
      }
      }

   }
}
