/*
 * A Dialog that, once content is added, finds three child views and keeps them in shared fields.
 * The mode given at construction decides which layout IDs are used: mode 0 takes a title, a detail
 * text and an image, and any other mode takes OK and cancel buttons and a checkbox.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class ContentDialog extends Dialog {
    public final int mode;

    public TextView primaryView;

    public View extraView;

    public TextView secondaryView;

    public ContentDialog(Context context, int themeResId, int mode) {
        super(context, themeResId);
        this.mode = mode;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        switch (this.mode) {
            case 0:
                // The lookups must follow super.addContentView, because the child views only exist
                // in the dialog after the content is attached.
                super.addContentView(view, params);
                this.primaryView = (TextView) this.findViewById(R.id.titleID);
                this.secondaryView = (TextView) this.findViewById(R.id.detailID);
                this.extraView = (View) ((ImageView) this.findViewById(R.id.imageID));
                break;
            default:
                super.addContentView(view, params);
                // Buttons fit the TextView fields because Button extends TextView, so in this mode
                // primaryView and secondaryView hold the OK and cancel buttons.
                this.primaryView = (Button) this.findViewById(R.id.okBtnID);
                this.secondaryView = (Button) this.findViewById(R.id.cancelID);
                this.extraView = (View) ((CheckBox) this.findViewById(R.id.checkBoxID));
        }

    }
}
