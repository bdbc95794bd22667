package filters;

import com.midatia.core.RMFilter.RMDelayFilterInfo;

/**
 * Told by RMDelaySettingView whenever one of its delay values changes.
 */
public interface SettingDelegate {
    void onDelayInfoChanged(RMDelayFilterInfo info);

    /** The panel's power button switched the delay on or off. */
    void setEnabledState(boolean enabled);

    /** The panel's close button: take the panel away. */
    void hide();
}
