/*
 * An EQ type code together with an array of per-band values.
 */
package com.midatia.core.RMFilter;

public class RMEQFilterInfo {
    public int nType = 0;

    public float[] bands = null;

    public RMEQFilterInfo(int type,float[] values) {
        nType=type;
        bands=values;
    }

    public void copyValueFrom(RMEQFilterInfo info) {
        if (info != null) {
            this.nType = info.nType;
            // Copies exactly ten values into this object's existing array, so both arrays need at
            // least ten elements.
            for (int i = 0; i < 10; i++) {
                this.bands[i] = info.bands[i];
            }
        }
    }
}
