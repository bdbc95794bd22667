package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.cliplist.view.ClipInfoDialog;
import app.torlaren.dialog.SelectableItem;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * A click listener that holds only its kind and finds its screen through the clicked view's
 * context. Kind 2: the "select all" box of the AI separation result screen marks every track
 * as the box now is. Kind 4: a project row of the shared-project screen (its index is the row
 * view's tag) shows that project's details; the screen has no clip actions, so they are hidden.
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
            case 4: {
                ImportClipActivity activity = (ImportClipActivity) view.getContext();
                int position = (Integer) view.getTag();
                if (position < 0 || position >= activity.clipList.size())
                    return;
                ClipInfoDialog dialog = new ClipInfoDialog(activity, R.style.FilterGainDialog);
                dialog.addContentView(activity.getLayoutInflater().inflate(R.layout.dialog_clip_info, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                dialog.clip = activity.clipList.get(position);
                dialog.bindClip();
                for (View button : new View[]{dialog.openButton, dialog.copyButton, dialog.deleteButton, dialog.shareButton})
                    button.setVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            }
            default:
                return;
        }
    }
}
