/*
 * The constructor builds the whole panel: a dimmed full-screen FrameLayout around a dark vertical
 * box holding the title, the message, the main buttons and the extra buttons. show only attaches
 * that prebuilt view.
 */
package popup;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation panel laid over the owner activity's content (not a window): title, message and
 * one button per label. The first main button reports 1, the last main button 2, an extra button
 * 0. The callback removes the overlay (container.removeView(overlayView)).
 */
public final class PopupOverlay {
    public final PopupConfig config;
    public final ViewGroup container;
    public final View overlayView;
    public boolean showing;

    public PopupOverlay(PopupConfig config) {
        this.config = config;
        // config.owner must already be set here, because the panel is attached to the owner's
        // android.R.id.content view.
        this.container = config.owner.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(config.owner);
        overlay.setBackgroundColor(0x99000000);
        // Being clickable, the dimmed backdrop takes taps itself, so they do not reach the views
        // beneath it.
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(config.owner);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.rgb(43, 43, 43));
        box.setPadding(32, 32, 32, 32);
        addText(box, config.title, 18);
        addText(box, config.message, 14);
        // At most buttonCount labels are shown. For example, buttonCount 3 with 2 labels gives 2
        // buttons, and null labels give none.
        int count = config.buttonLabels == null ? 0 : Math.min(config.buttonCount, config.buttonLabels.length);
        for (int i = 0; i < count; i++) {
            // The first button reports 1, the last reports 2 and any middle one reports 1. Three
            // buttons report 1, 1, 2, and a single button, being first, reports 1.
            addButton(box, config.buttonLabels[i], i == 0 ? 1 : (i == count - 1 ? 2 : 1));
        }
        if (config.extraButtons != null) {
            for (String label : config.extraButtons) {
                addButton(box, label, 0);
            }
        }
        overlay.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.overlayView = overlay;
    }

    private void addText(LinearLayout box, String text, int sizeSp) {
        // A null title or message is left out, so the box holds only the texts that were given.
        if (text == null) {
            return;
        }
        TextView view = new TextView(box.getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        box.addView(view);
    }

    private void addButton(LinearLayout box, String label, int result) {
        Button button = new Button(box.getContext());
        button.setText(label);
        // Each listener keeps its own result value. With no callback set, a tap does nothing.
        button.setOnClickListener(v -> {
            if (config.callback != null) {
                config.callback.onDialogResult(result);
            }
        });
        box.addView(button);
    }

    public void show() {
        // The flag stops a second call from adding overlayView again, which addView would refuse
        // because the view already has a parent.
        if (!showing) {
            container.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
        }
    }
}
