package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.CheckBox;

import app.torlaren.dialog.SelectableItem;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

/**
 * A click listener that holds only its kind and finds its screen through the clicked view's
 * context. Kind 2: the "select all" box of the AI separation result screen marks every track
 * as the box now is.
 */
public final class ActionClickAction implements View.OnClickListener {
    public final int kind;

    public ActionClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                TorlarenResultActivity activity = (TorlarenResultActivity) view.getContext();
                boolean checked = ((CheckBox) view).isChecked();
                if (activity.model != null && activity.model.items != null)
                    for (Object item : activity.model.items)
                        ((SelectableItem) item).selected = checked;
                activity.adapter.notifyDataSetChanged();
                activity.updateSaveState();
                return;
            }
            default:
                return;
        }
    }
}
