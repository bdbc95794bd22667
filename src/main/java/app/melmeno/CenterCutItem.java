package app.melmeno;

import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * A row of the centre-cut chooser (ListPickerDialog over MixedListAdapter): title and detail are
 * string resources. The row's index is the mode that the OK button hands to startCenterCut:
 * 0 removes the centre (what both channels share, usually the voice), 1 keeps only the centre.
 */
public final class CenterCutItem {
    private static final CenterCutItem[] ITEMS = {
            new CenterCutItem(R.string.center_cut_remove, R.string.center_cut_remove_detail),
            new CenterCutItem(R.string.center_cut_keep, R.string.center_cut_keep_detail),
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
