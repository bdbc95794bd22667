package app.filterdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.importaudio.CheckedChangeHandler;

/**
 * The single-track effects dialog: page 1 (volume, EQ, reverb, delay) and page 2 (tempo, speed,
 * pitch), switched by two tabs. Without a login or an active ad unlock its pages stay covered by
 * the lock mask, hint and unlock button (ClipEditButtonListener 9, ActionClickListener 3).
 */
public final class ControlPanel extends Dialog {
    public STFilterDialogPage1View page1View;
    public STFilterDialogPage2View page2View;
    public Button unlockButton;
    public TextView unlockLabel;
    public View unlockMask;

    public ControlPanel(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        page1View = view.findViewById(R.id.stFilterPage1ID);
        page2View = view.findViewById(R.id.stFilterPage2ID);
        unlockButton = view.findViewById(R.id.stFilterUnlockID);
        unlockLabel = view.findViewById(R.id.stFilterLockHintID);
        unlockMask = view.findViewById(R.id.stFilterLockMaskID);
        RadioGroup tabs = view.findViewById(R.id.stFilterTabsID);
        tabs.setOnCheckedChangeListener(new CheckedChangeHandler(6, this));
    }
}
