package app.effect;

import com.midatia.core.RMFilter.RMEQFilterInfo;

/**
 * Receives the EQ chosen in an RMEQSettingView; null means the EQ is off.
 */
public interface EqSettingListener {
    void applyEq(RMEQFilterInfo info);
}
