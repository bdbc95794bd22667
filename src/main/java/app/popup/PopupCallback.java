package app.popup;

/**
 * Told which button of a PopupOverlay was pressed: 1 the first (confirming) button, 0 an extra
 * button, 2 the last (cancel) button.
 */
public interface PopupCallback {
    void onDialogResult(int result);
}
