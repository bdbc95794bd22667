package app.importer;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

/** Registered with the ImportController while its import screen is started. */
public final class ImportListener {
    public final ImportClipActivity activity;

    public ImportListener(ImportClipActivity activity) {
        this.activity = activity;
    }
}
