/*
 * Adapts the help activity's cached row array to the list view: the count and each row come
 * directly from getModels. getView chooses a layout and view holder by the row's type number.
 * Types 1, 2 and 4 are inflated here as indicator, detail and separator rows, and type 3 is bound
 * as a switch row. The holder lives in the view's tag, and a recycled view is reused only when its
 * holder's type matches the row.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.setting.ActionMethodInfo;
import com.midatia.ezaudiocut_mt_android.ui.setting.ItemViewHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.ViewHolderHeader;
import com.midatia.ezaudiocut_mt_android.ui.setting.ViewHolderSwitch;
import com.midatia.ezaudiocut_mt_android.ui.setting.ViewHolderTextImage;
import com.midatia.ezaudiocut_mt_android.ui.setting.ViewHolderTwoText;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class HelpAdapter extends BaseAdapter {
    public final HelpAcivity helpActivity;

    public HelpAdapter(HelpAcivity helpAcivity) {
        this.helpActivity = helpAcivity;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Always the length of the cached array, seven for the help menu.
        return this.helpActivity.getModels().length;
    }

    /**
     * getItem and getItemId return placeholders; rows are read through getModels by position
     * instead.
     */
    @Override // android.widget.Adapter
    public final Object getItem(int index) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int index) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int index, View view, ViewGroup parent) {
        HelpAcivity helpAcivity = this.helpActivity;
        ActionMethodInfo item = helpAcivity.getModels()[index];
        // a recycled view of another row type is not reused
        if (view != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
            if (itemViewHolder != null && itemViewHolder.type != item.id) {
                view = null;
            }
        }
        if (view == null) {
            int i = item.id;
            if (i == 1) {
                view = helpAcivity.getLayoutInflater().inflate(R.layout.item_setting_indicatior, (ViewGroup) null);
                ViewHolderTextImage viewHolderTextImage = new ViewHolderTextImage();
                viewHolderTextImage.valueView = (TextView) view.findViewById(R.id.detailID);
                viewHolderTextImage.labelView = (TextView) view.findViewById(R.id.titleID);
                view.setTag(viewHolderTextImage);
            } else if (i == 2) {
                view = helpAcivity.getLayoutInflater().inflate(R.layout.item_setting_detail, (ViewGroup) null);
                ViewHolderTwoText viewHolderTwoText = new ViewHolderTwoText();
                viewHolderTwoText.valueView = (TextView) view.findViewById(R.id.detailID);
                viewHolderTwoText.labelView = (TextView) view.findViewById(R.id.titleID);
                view.setTag(viewHolderTwoText);
            } else if (i == 4) {
                view = helpAcivity.getLayoutInflater().inflate(R.layout.item_setting_sepline, (ViewGroup) null);
                view.setTag(new ViewHolderHeader());
            }
        }
        // From here the holder in the tag is cast according to the row type, so the tag set at
        // inflation must be the matching holder class.
        ItemViewHolder itemViewHolder2 = (ItemViewHolder) view.getTag();
        int type = item.id;
        String key = item.name;
        String value = item.label;
        if (type == 3) {
            ViewHolderSwitch s = (ViewHolderSwitch) itemViewHolder2;
            // A null text becomes an empty string, so a recycled row never keeps the previous
            // row's label.
            if (key != null) {
                s.labelView.setText(key);
            } else {
                s.labelView.setText("");
            }
            s.switchView.setChecked(item.checked);
        } else if (type == 1) {
            ViewHolderTextImage ti = (ViewHolderTextImage) itemViewHolder2;
            if (key != null) {
                ti.labelView.setText(key);
            } else {
                ti.labelView.setText("");
            }
            if (value != null) {
                ti.valueView.setText(value);
            } else {
                ti.valueView.setText("");
            }
        } else if (type == 2) {
            ViewHolderTwoText t = (ViewHolderTwoText) itemViewHolder2;
            if (key != null) {
                t.labelView.setText(key);
            } else {
                t.labelView.setText("");
            }
            if (value != null) {
                t.valueView.setText(value);
            } else {
                t.valueView.setText("");
            }
        }
        return view;
    }
}
