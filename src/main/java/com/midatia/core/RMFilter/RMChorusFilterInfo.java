/*
 * A serializable set of chorus parameters, labelled with an id and a display name.
 */
package com.midatia.core.RMFilter;

import java.io.Serializable;

public class RMChorusFilterInfo  implements Serializable {
    public float drywet = 0;

    public float feedback = 0;

    public float depth = 1;

    public float minmod = 1;

    public float rate = 1;

    public float sphase = 0;

    public String id = null;

    public String name = null;

    /**
     * Arguments map in order: w to drywet, f to feedback, de to depth, min to minmod, ra to rate
     * and sp to sphase.
     */
    public  RMChorusFilterInfo(String id,String name,  float w, float f, float de, float min, float ra, float sp) {
        this.id = id;
        this.name = name;

        this.drywet = w;
        this.feedback = f;
        this.depth = de;
        this.minmod = min;
        this.rate = ra;
        this.sphase = sp;
    }

    /**
     * Copies only the six numeric settings, so id and name keep their current values. A null info
     * throws NullPointerException.
     */
    public void copyValueFrom(RMChorusFilterInfo info) {
        this.drywet = info.drywet;
        this.feedback = info.feedback;
        this.depth = info.depth;
        this.minmod = info.minmod;
        this.rate = info.rate;
        this.sphase = info.sphase;
    }
}
