/*
 * Feeds a list of settings rows from SettingActivity's model array and picks a layout by model id:
 * 3 a switch, 1 a title with detail text and an icon, 2 a title with detail text, 4 a separator. A
 * recycled row is kept only when its holder's type matches the model id; otherwise a new row is
 * inflated. Switch rows keep their position in the switch's tag, so the activity's shared
 * checkedChangeListener can find the model to update.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class SettingModelAdapter extends BaseAdapter {
    public final SettingActivity activity;

    public SettingModelAdapter(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The model array is read on every call, so the count follows whatever array the activity
        // holds at that moment.
        return this.activity.getModels().length;
    }

    @Override
    public final Object getItem(int position) {
        // Rows are addressed by position only; no item object or stable id is exposed.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SettingActivity settingActivity = this.activity;
        ActionMethodInfo model = settingActivity.getModels()[position];
        View view = convertView;
        // A recycled view is dropped when its holder's type differs from the model id. For
        // example, a switch row (type 3) offered for a detail row (id 2) is discarded and a detail
        // layout is inflated.
        if (view != null) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder != null && holder.type != model.id) {
                view = null;
            }
        }

        if (view == null) {
            if (model.id == 3) {
                view = settingActivity.getLayoutInflater().inflate(R.layout.item_setting_switch, null);
                ViewHolderSwitch holder = new ViewHolderSwitch();
                holder.type = 3;
                holder.switchView = (Switch) view.findViewById(R.id.switch1);
                holder.labelView = (TextView) view.findViewById(R.id.titleID);
                view.setTag(holder);

                // The position tag and the shared listener are set when the switch row is
                // inflated; ModelSwitchListener reads the tag back on each toggle.
                holder.switchView.setTag(position);
                holder.switchView.setOnCheckedChangeListener(settingActivity.checkedChangeListener);
            } else {
                if (model.id == 1) {
                    view = settingActivity.getLayoutInflater().inflate(R.layout.item_setting_indicatior, null);
                    ViewHolderTextImage holder = new ViewHolderTextImage();
                    holder.valueView = (TextView) view.findViewById(R.id.detailID);
                    holder.labelView = (TextView) view.findViewById(R.id.titleID);
                    holder.iconView = (ImageView) view.findViewById(R.id.redCircleID);
                    view.setTag(holder);
                } else if (model.id == 2) {
                    view = settingActivity.getLayoutInflater().inflate(R.layout.item_setting_detail, null);
                    ViewHolderTwoText holder = new ViewHolderTwoText();
                    holder.valueView = (TextView) view.findViewById(R.id.detailID);
                    holder.labelView = (TextView) view.findViewById(R.id.titleID);
                    view.setTag(holder);
                } else if (model.id == 4) {
                    view = settingActivity.getLayoutInflater().inflate(R.layout.item_setting_sepline, null);
                    ViewHolderHeader holder = new ViewHolderHeader();
                    view.setTag(holder);
                }
            }
        } else {
            // A reused switch row already has its listener, so only its position tag needs
            // updating to the new row.
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder != null && holder.type == 3) {
                ViewHolderSwitch switchHolder = (ViewHolderSwitch) holder;
                view.setTag(switchHolder);
                switchHolder.switchView.setTag(position);
            }
        }

        // Null text becomes an empty string, so a reused row never keeps the previous row's title
        // or detail.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        String name = model.name;
        int type = model.id;
        String detail = model.label;
        if (type == 3) {
            ViewHolderSwitch switchHolder = (ViewHolderSwitch) holder;

            if (name != null) {
                switchHolder.labelView.setText(name);
            } else {
                switchHolder.labelView.setText("");
            }

            switchHolder.switchView.setChecked(model.checked);
        } else if (type == 1) {
            ViewHolderTextImage imageHolder = (ViewHolderTextImage) holder;

            if (name != null) {
                imageHolder.labelView.setText(name);
            } else {
                imageHolder.labelView.setText("");
            }

            if (detail != null) {
                imageHolder.valueView.setText(detail);
            } else {
                imageHolder.valueView.setText("");
            }

            // An unchecked model hides the icon with INVISIBLE rather than GONE, so the row keeps
            // its space.
            int visibility = model.checked ? View.VISIBLE : View.INVISIBLE;
            imageHolder.iconView.setVisibility(visibility);
        } else if (type == 2) {
            // Type 4 separator rows get no binding, since their holder has no views to fill.
            ViewHolderTwoText twoTextHolder = (ViewHolderTwoText) holder;

            if (name != null) {
                twoTextHolder.labelView.setText(name);
            } else {
                twoTextHolder.labelView.setText("");
            }

            if (detail != null) {
                twoTextHolder.valueView.setText(detail);
            } else {
                twoTextHolder.valueView.setText("");
            }
        }

        return view;
    }
}
