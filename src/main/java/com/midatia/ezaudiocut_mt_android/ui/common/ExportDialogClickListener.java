/*
 * A click handler shared by several export dialog controls. The mode fixed at construction picks
 * whether a click toggles quality, opens the second page, returns to the first page or dismisses
 * the dialog, and each state change then refreshes the affected views.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class ExportDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ExportDialog dialog;

    public ExportDialogClickListener(ExportDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        // Modes 0 to 2 change dialog state and refresh views; mode 3 and every other value
        // dismiss. Returning to the first page also refreshes the quality and detail views, but
        // opening the second page does not.
        switch (this.mode) {
            case 0:
                this.dialog.highQuality = !this.dialog.highQuality;
                this.dialog.updateQualityViews();
                this.dialog.updateDetailText();
                return;
            case 1:
                this.dialog.pageTwoShown = Boolean.TRUE;
                this.dialog.updatePageVisibility();
                return;
            case 2:
                this.dialog.pageTwoShown = Boolean.FALSE;
                this.dialog.updatePageVisibility();
                this.dialog.updateQualityViews();
                this.dialog.updateDetailText();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
