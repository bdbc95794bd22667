package storage;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * The low-storage banner of a screen: a strip at the top of the window that shows while free
 * space is low (status 2) or too low to edit (status 3), and opens the storage cleanup on a tap.
 */
public final class StorageWarningHost {
    public final BaseActivity activity;
    public final View anchorView;
    public final TextView warningView;
    public boolean detached;
    public ActionResult result;

    public StorageWarningHost(BaseActivity activity, ViewGroup decor, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        warningView = new TextView(activity);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        warningView.setPadding(pad, pad, pad, pad);
        warningView.setGravity(Gravity.CENTER);
        warningView.setTextColor(0xFFFFFFFF);
        warningView.setVisibility(View.GONE);
        warningView.setOnClickListener(v -> activity.startActivity(new Intent(activity, StorageCleanupActivity.class)));
        decor.addView(warningView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void update(ActionResult result) {
        this.result = result;
        refresh();
    }

    /** Shows the banner for the last reading, or hides it when space is enough or unknown. */
    public void refresh() {
        if (detached) {
            return;
        }
        ActionResult r = result;
        if (r == null || (r.status != 2 && r.status != 3)) {
            animate(0);
            return;
        }
        String free = Formatter.formatFileSize(activity, r.availableBytes);
        warningView.setText(activity.getString(r.status == 3 ? R.string.storage_critical_banner : R.string.storage_low_banner, free));
        warningView.setBackgroundColor(r.status == 3 ? 0xFFC62828 : 0xFFEF6C00);
        animate(1);
    }

    /** Fades the banner in (1) or out (0). */
    public void animate(int visible) {
        warningView.animate().cancel();
        if (visible == 1) {
            if (warningView.getVisibility() != View.VISIBLE) {
                warningView.setAlpha(0f);
                warningView.setVisibility(View.VISIBLE);
                warningView.animate().alpha(1f).setDuration(200);
            }
        } else {
            warningView.setVisibility(View.GONE);
        }
    }
}
