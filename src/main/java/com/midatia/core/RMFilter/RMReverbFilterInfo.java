/*
 * A serializable set of reverb parameters, labelled with an ID and a name. Both constructors and
 * copyValueFrom set all ten settings.
 */
package com.midatia.core.RMFilter;

import java.io.Serializable;

public class RMReverbFilterInfo  implements Serializable {
    public double mRoomSize = 75;

    public double mPreDelay = 10;

    public double mReverberance = 50;

    public double mHfDamping = 50;

    public double mToneLow = 100;

    public double mToneHigh = 100;

    public double mWetGain = -1;

    public double mDryGain = -1;

    public double mStereoWidth = 100;

    public boolean mWetOnly = false;

    public String ID = null;
    public String name = null;


    /**
     * Each argument maps in order to the field of the same meaning: id to ID, roomSize to
     * mRoomSize, and so on through wetOnly to mWetOnly.
     */
    public RMReverbFilterInfo(String id,String name, double roomSize,double preDelay,double reverberance,double hfDamping,double toneLow,double toneHigh,
                              double wetGain,double dryGain,double stereoWidth,boolean wetOnly)
    {
        ID=id;
        this.name = name;
        mRoomSize=roomSize;
        mPreDelay = preDelay;

        mReverberance = reverberance;

        mHfDamping = hfDamping;

        mToneLow = toneLow;

        mToneHigh = toneHigh;

        mWetGain = wetGain;

        mDryGain = dryGain;

        mStereoWidth = stereoWidth;

        mWetOnly = wetOnly;
    }

    /**
     * Copies only the settings from info. ID and name stay null, and every field default is
     * overwritten by the source's values.
     */
    public RMReverbFilterInfo(RMReverbFilterInfo info) {
        copyValueFrom(info);
    }

    /**
     * Copies every setting but leaves ID and name untouched, so an existing entry keeps its
     * identity when it takes another entry's values. A null info throws NullPointerException.
     */
    public void copyValueFrom(RMReverbFilterInfo info) {
        this.mRoomSize = info.mRoomSize;
        this.mPreDelay = info.mPreDelay;
        this.mReverberance = info.mReverberance;
        this.mHfDamping = info.mHfDamping;
        this.mToneLow = info.mToneLow;
        this.mToneHigh = info.mToneHigh;
        this.mWetGain = info.mWetGain;
        this.mDryGain = info.mDryGain;
        this.mStereoWidth = info.mStereoWidth;
        this.mWetOnly = info.mWetOnly;
    }
}
