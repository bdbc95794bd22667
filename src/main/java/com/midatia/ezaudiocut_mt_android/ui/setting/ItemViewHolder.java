/*
 * Base row holder; SettingModelAdapter compares its type with a model's id to decide reuse.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public abstract class ItemViewHolder {

    public int type;
}
