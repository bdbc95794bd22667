package app.effect;

import com.midatia.core.RMFilter.RMReverbFilterInfo;

/**
 * Receives the reverb chosen in an RMReverbSettingView; null means the reverb is off.
 */
public interface ReverbSettingListener {
    void applyReverb(RMReverbFilterInfo info);
}
