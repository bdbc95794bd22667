/*
 * Copies a settings switch's new state into the model at the position stored in the switch's tag,
 * then hands that model to the activity's onSwitchItemBtnClick.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.CompoundButton;

public final class ModelSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public ModelSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        // The tag is the Integer row position that SettingModelAdapter sets on the switch; a
        // switch with no tag throws NullPointerException on unboxing.
        int position = (Integer) switchButton.getTag();
        ActionMethodInfo item = this.activity.models[position];
        item.checked = isChecked;
        this.activity.onSwitchItemBtnClick(item);
    }
}
