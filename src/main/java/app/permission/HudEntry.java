/*
 * Pairs the dialog shown for one activity with its pending delayed task.
 */
package app.permission;

import dispatch.ActivityTask;

import dialog.LoadingDialog;

public final class HudEntry {
    public LoadingDialog hudView;
    public ActivityTask dismissTask;
}
