package filters;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;

/**
 * Buttons of an RMDelaySettingView: 0 closes the panel, 1 restores the default delay values,
 * 2 switches the delay on or off. Each result goes to the view's delegate.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final RMDelaySettingView view;
    public final int index;

    public IndexedClickListener(RMDelaySettingView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        SettingDelegate delegate = view.delegate;
        switch (index) {
            case 0:
                if (delegate != null) {
                    delegate.hide();
                }
                break;
            case 1:
                view.setDelayInfo(view.defaultInfo);
                if (delegate != null) {
                    delegate.onDelayInfoChanged(view.delayInfo);
                }
                break;
            case 2:
                view.setDelayEnable(!view.delayEnabled);
                if (delegate != null) {
                    delegate.setEnabledState(view.delayEnabled);
                }
                break;
        }
    }
}
