/*
 * Carries one adjustment whose kind is named by type, with constants 1 to 4 for left trim, right
 * trim, fade in and fade out, plus float bounds, a start value, an offset and a handle. type
 * itself is never checked against these constants.
 */
package com.midatia.core;

public class RMObjAdjustInfo {
    public static final int ObjAdjustInfoType_LTrim = 1;
    public static final int ObjAdjustInfoType_RTrim = 2;
    public static final int ObjAdjustInfoType_FadeIn = 3;
    public static final int ObjAdjustInfoType_FadeOut = 4;

    public int type;
    public float minOffset;
    public float maxOffset;
    public float startValue;
    public long lOffset;
    public long handle;

    public RMObjAdjustInfo(int type, float minOffset, float maxOffset, float startValue, long lOffset, long handle) {
        this.type = type;
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.startValue = startValue;
        this.lOffset = lOffset;
        this.handle = handle;
    }
}
