package popup;

import android.app.Activity;

import app.popup.PopupCallback;

/** What a PopupOverlay shows: title, message, the main buttons and extra buttons. */
public final class PopupConfig {
    public final int kind;
    public Activity owner;
    public int buttonCount;
    public String title;
    public String message;
    public String[] buttonLabels;
    public String[] extraButtons;
    public PopupCallback callback;

    public PopupConfig(int kind) {
        this.kind = kind;
    }
}
