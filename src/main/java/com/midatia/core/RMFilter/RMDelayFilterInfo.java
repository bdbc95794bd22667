/*
 * A mutable set of four delay parameters. The no-argument constructor keeps delayLength 1.0 and
 * 0.75 for the other three.
 */
package com.midatia.core.RMFilter;

public class RMDelayFilterInfo {
    public float delayLength = 1.0f;

    public float dryMix = 0.75f;

    public float wetMix = 0.75f;

    public float feedback = 0.75f;

    public RMDelayFilterInfo() {
    }

    public RMDelayFilterInfo(float d,float wd, float wm,float fb) {
        delayLength=d;
        dryMix=wd;
        wetMix=wm;
        feedback=fb;
    }

    /**
     * Copies all four values. A null info throws NullPointerException.
     */
    public void copyValueFrom(RMDelayFilterInfo info) {
        this.delayLength = info.delayLength;
        this.dryMix = info.dryMix;
        this.wetMix = info.wetMix;
        this.feedback = info.feedback;
    }
}
