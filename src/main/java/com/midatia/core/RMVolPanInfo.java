/*
 * Java front for the native mixer state of one project. Each instance method reads the project's
 * native handle and calls native code only when that handle is non-zero; otherwise it returns a
 * fixed fallback. Per-track effect methods (reverb, delay, EQ, track fx) get their handle through
 * getValidHandle, which also rejects out-of-range track indexes. Mute, solo, output volume, output
 * flag and modulus calls pass the index through unchecked. Static preset and default methods need
 * no project and call native code directly.
 */
package com.midatia.core;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;

public class RMVolPanInfo {
    /**
     * May be null; getProjectHandle and getTrackCount both guard against that.
     */
    public final RMPrj project;

    /**
     * Every per-project native call takes the handle as its first argument.
     */
    private static native void SetOutputVolume(long lHandle, int iTrk, float fVolumeDb);

    private static native float GetOutputVolume(long lHandle, int iTrk);

    private static native void SetReverbEnable(long lHandle, int iTrk, boolean bEnable);

    private static native boolean GetReverbEnable(long lHandle, int iTrk);

    private static native void SetReverbParm(long lHandle,int iTrk, RMReverbFilterInfo rfi);

    /**
     * Getters that return a filter object receive that object's Java class as an argument.
     */
    private static native RMReverbFilterInfo GetReverbParm(long lHandle, Class clazz, int iTrk);

    private static native void SetDelayParm(long lHandle,int iTrk, RMDelayFilterInfo dfi);

    private static native RMDelayFilterInfo GetDelayParm(long lHandle, Class clazz, int iTrk);

    private static native void SetDelyEnable(long lHandle, int iTrk, boolean bEnable);

    private static native boolean GetDelayEnable(long lHandle, int iTrk);

    private static native void SetEQParm(long lHandle, int iTrk, RMEQFilterInfo eqfi);

    private static native RMEQFilterInfo GetEQParm(long lHandle, Class clazz, int iTrk);

    private static native RMEQFilterInfo GetUserDefaultEQPreset(Class clazz);

    private static native RMEQFilterInfo[] GetEQPresets(Class clazz);

    private static native void SetEQEnable(long lHandle, int iTrk, boolean bEnable);

    private static native boolean GetEQEnable(long lHandle, int iTrk);

    private static native boolean IsTrackHaveFx(long lHandle, int iTrk);

    private static native boolean IsGlobalFxOn(long lHandle);

    private static native RMDelayFilterInfo GetDefaultDelayParm(Class clazz);

    private static native void SetRecTrack(long lHandle, int iRecTrk);

    private static native int GetRecTrack(long lHandle);

    private static native boolean IsAllMute(long lHandle);

    private static native void SetAllMute(long lHandle, boolean bMute);

    private static native boolean GetTrackMute(long lHandle, int iTrk);

    private static native void SetTrackMute(long lHandle, int iTrk, boolean bMute);

    private static native boolean GetTrackSolo(long lHandle, int iTrk);

    private static native void SetTrackSolo(long lHandle, int iTrk, boolean bSolo);

    private static native boolean IsAllSolo(long lHandle);

    private static native void SetAllSolo(long lHandle, boolean bSolo);

    private static native void SetRate(long lHandle, float rate);

    private static native float GetRate(long lHandle);

    private static native void SetNaturePitch(long lHandle, boolean bNaturePitch);

    private static native boolean GetNaturePitch(long lHandle);

    private static native void SetPitch(long lHandle, float pitch);

    private static native float GetPitch(long lHandle);

    private static native double LeftModulusFromOutPut(long lHandle, int iTrk);

    private static native double RightModulusFromOutPut(long lHandle, int iTrk);

    public RMVolPanInfo(RMPrj rmPrj)
    {
        project = rmPrj;
    }

    public long getProjectHandle ()
    {
        // Zero is the "no project" value that every caller tests before calling native code.
        return project != null ? project.nativeHandle : 0;
    }

    public int getTrackCount ()
    {
        // With no project the count is 0, so getValidHandle rejects every track index.
        return project != null ? project.getTrackCount() : 0;
    }

    public void setPitch(float pitch)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetPitch(lHandle, pitch);
    }

    public float getPitch ()
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return GetPitch(lHandle);
        // The fallback pitch is 1.0 when there is no project.
        return 1.f;
    }

    public void setNaturePitch (boolean bNaturePitch)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetNaturePitch(lHandle, bNaturePitch);
    }

    public boolean isNaturePitch ()
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return GetNaturePitch(lHandle);
        // Returns false when there is no project.
        return false;
    }

    public void setRate(float rate)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetRate(lHandle, rate);
    }

    public float getRate ()
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return GetRate(lHandle);
        // The rate fallback is 0.0, unlike the 1.0 pitch fallback.
        return 0.f;
    }

    public void setOutputVolume(int iTrk, float fVolumeDb)
    {
        long lHandle = getProjectHandle();
        // The track index is not range-checked here.
        if(lHandle != 0)
            SetOutputVolume(lHandle, iTrk, fVolumeDb);
    }

    public float getOutputVolume(int iTrk)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return GetOutputVolume(lHandle, iTrk);
        // Returns 1.0 when there is no project.
        return 1.f;
    }

    public void setReverbEnable(int iTrk, boolean enable)
    {
        // An out-of-range track is ignored silently: with 4 tracks, iTrk 4 yields handle 0 and no
        // native call is made.
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            SetReverbEnable(lHandle, iTrk, enable);
    }

    public boolean isReverbEnable(int iTrk)
    {
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            return GetReverbEnable(lHandle, iTrk);
        return false;
    }

    public void setReverbParm(int iTrk, RMReverbFilterInfo rfi)
    {
        long lHandle = getValidHandle(iTrk);
        // A null parameter object is skipped as well.
        if(lHandle != 0 && rfi != null)
            SetReverbParm(lHandle, iTrk, rfi);
    }

    public RMReverbFilterInfo getReverbParm(int iTrk)
    {
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            return GetReverbParm(lHandle, RMReverbFilterInfo.class, iTrk);
        // Null means either no project or an invalid track; callers must check for it.
        return null;
    }

    public void setDelayParm(int iTrack, RMDelayFilterInfo dfi)
    {
        long lHandle = getValidHandle(iTrack);
        if(lHandle != 0 && dfi != null)
            SetDelayParm(lHandle, iTrack, dfi);
    }

    public RMDelayFilterInfo getDelayParm(int iTrk)
    {
        RMDelayFilterInfo dfi = null;
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
        {
            dfi = GetDelayParm(lHandle, RMDelayFilterInfo.class, iTrk);
            // Caps the returned delay length at 2: a native value of 3.5 comes back as 2.0, while
            // 1.2 is unchanged. The cap applies only on read; setDelayParm passes the value
            // through as given.
            if(dfi != null && dfi.delayLength > 2f)
                dfi.delayLength = 2f;
        }
        return dfi;
    }

    public static RMDelayFilterInfo getDefaultDelayInfo ()
    {
        // Static, so it works before any project exists.
        return GetDefaultDelayParm(RMDelayFilterInfo.class);
    }

    public void setDelayEnable(int iTrk, boolean enable)
    {
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            SetDelyEnable(lHandle, iTrk, enable);
    }

    public boolean isDelayEnable(int iTrk)
    {
        boolean bEnable = false;
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            bEnable = GetDelayEnable(lHandle, iTrk);
        // Stays false when the handle is 0.
        return bEnable;
    }

    public void setEQParm(int iTrk, RMEQFilterInfo eqfi)
    {
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0 && eqfi != null)
            SetEQParm(lHandle, iTrk, eqfi);
    }

    public RMEQFilterInfo getEQParm(int iTrk)
    {
        RMEQFilterInfo eqInfo = null;
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            eqInfo = GetEQParm(lHandle, RMEQFilterInfo.class, iTrk);
        return eqInfo;
    }

    public void setEQEnable(int iTrk, boolean enable)
    {
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            SetEQEnable(lHandle, iTrk, enable);
    }

    public static RMEQFilterInfo[] getEQPresets ()
    {
        // Returns the native preset array as-is.
        return GetEQPresets(RMEQFilterInfo.class);
    }

    public static RMReverbFilterInfo[] getReverbPresets ()
    {
        return GetReverbPresets(RMReverbFilterInfo.class);
    }

    private static native RMReverbFilterInfo[] GetReverbPresets(Class clazz);

    public boolean isEQEnable(int iTrk)
    {
        boolean bEnable = false;
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            bEnable = GetEQEnable(lHandle, iTrk);
        // Returns false for an invalid track or when there is no project.
        return bEnable;
    }

    public static RMEQFilterInfo getUserDefaultEQPreset()
    {
        return GetUserDefaultEQPreset(RMEQFilterInfo.class);
    }

    public static RMReverbFilterInfo getUserDefaultReverb()
    {
        return GetUserDefaultReverb(RMReverbFilterInfo.class);
    }

    private static native RMReverbFilterInfo GetUserDefaultReverb(Class clazz);

    /**
     * Uses the range-checked handle, so a bad index reports false rather than reaching native
     * code.
     */
    public boolean isTrackHaveFx(int iTrk)
    {
        boolean bHave = false;
        long lHandle = getValidHandle(iTrk);
        if(lHandle != 0)
            bHave = IsTrackHaveFx(lHandle, iTrk);
        return bHave;
    }

    public boolean isGlobalFxOn()
    {
        boolean bOn = false;
        // Project-wide, so no track check is needed.
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            bOn = IsGlobalFxOn(lHandle);
        return bOn;
    }

    public void setRecTrack(int iRecTrk)
    {
        // The record track index goes to native code without a range check.
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetRecTrack(lHandle, iRecTrk);
    }

    public int getRecTrack()
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return GetRecTrack(lHandle);

        // With no project this returns 0, which looks the same as track 0.
        return 0;
    }

    public boolean isAllMute()
    {
        boolean bMute = false;
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            bMute = IsAllMute(lHandle);
        return bMute;
    }

    public void setAllMute(boolean bMute)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetAllMute(lHandle, bMute);
    }

    public boolean isTrackOutput(int iTrk)
    {
        // Unlike the effect getters, this one skips the track range check.
        boolean ret = false;
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            ret = GetTrackOutput(lHandle, iTrk);
        return ret;
    }

    private static native boolean GetTrackOutput(long lHandle, int iTrk);

    /**
     * Returns false when there is no project; the index is not range-checked.
     */
    public boolean isTrackMute(int iTrk)
    {
        boolean ret = false;
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            ret = GetTrackMute(lHandle, iTrk);
        return ret;
    }

    public void setTrackMute(int iTrk, boolean bMute)
    {
        // Ignored when there is no project; the index is not checked.
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetTrackMute(lHandle, iTrk, bMute);
    }

    public boolean isTrackSolo(int iTrk)
    {
        boolean ret = false;
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            ret = GetTrackSolo(lHandle, iTrk);
        return ret;
    }

    /**
     * Solo setter with the same unchecked index and no-project behaviour as setTrackMute.
     */
    public void setTrackSolo(int iTrk, boolean bSolo)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetTrackSolo(lHandle, iTrk, bSolo);
    }

    public boolean isAllSolo()
    {
        // False when there is no project.
        boolean bSolo = false;
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            bSolo = IsAllSolo(lHandle);
        return bSolo;
    }

    public void setAllSolo(boolean bSolo)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            SetAllSolo(lHandle, bSolo);
    }

    public double getLeftModulus(int iTrk)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return LeftModulusFromOutPut(lHandle, iTrk);
        // Both channel moduli fall back to 1 when there is no project.
        return 1;
    }

    public double getRightModulus(int iTrk)
    {
        long lHandle = getProjectHandle();
        if(lHandle != 0)
            return RightModulusFromOutPut(lHandle, iTrk);
        return 1;
    }

    /**
     * Returns the project handle only when it is non-zero and 0 <= iTrack < track count; otherwise
     * returns 0. With 3 tracks, -1 and 3 give 0 and 2 gives the handle. Reading the handle a
     * second time also returns 0 if it changed between the two reads.
     */
    public long getValidHandle(int iTrack)
    {
        long lHandle = getProjectHandle();
        if(lHandle == 0)
            return 0;
        if(iTrack < 0 || iTrack >= getTrackCount())
            return 0;
        if(getProjectHandle() != lHandle)
            return 0;
        return lHandle;
    }
}
