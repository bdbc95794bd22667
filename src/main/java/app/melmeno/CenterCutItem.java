package app.melmeno;

import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * A row of the centre-cut chooser (ListPickerDialog over MixedListAdapter): title and detail are
 * string resources. The row's index is the mode that the OK button hands to startCenterCut; the
 * one mode removes the centre (what both channels share, usually the voice).
 */
public final class CenterCutItem {
    private static final CenterCutItem[] ITEMS = {
            new CenterCutItem(R.string.center_cut_remove, R.string.center_cut_remove_detail),
    };

    public final int title;
    public final int subtitle;

    private CenterCutItem(int title, int subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public static CenterCutItem[] all() {
        return ITEMS;
    }
}
