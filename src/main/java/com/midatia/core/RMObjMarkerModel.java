/*
 * Describes one marker on a track's audio object, with its position and the object's begin, end
 * and trims, and pools up to 128 instances. obtain returns a pooled or new model and init fills
 * it. recycle or either PushInRecycle overload hands it back to the pool.
 */
package com.midatia.core;

import androidx.core.util.Pools;

import java.util.ArrayList;

public class RMObjMarkerModel {
    private static final int MAX_POOL_SIZE = 128;
    private static final Pools.SynchronizedPool sPool = new Pools.SynchronizedPool(MAX_POOL_SIZE);
    public int sTrkIdx;
    public int sObjIdx;
    public int sMarkerIdx;
    public int uIndex;
    public int eType;
    public String strName;
    public long lPos;
    public long begin;
    public long end;
    public long ltrim;
    public long rtrim;

    public static RMObjMarkerModel obtain() {
        // A pooled model keeps its previous values except strName, because reset clears only that
        // field, so callers call init before use.
        RMObjMarkerModel model = (RMObjMarkerModel)sPool.acquire();
        if (model != null) {
            return model;
        }
        return new RMObjMarkerModel();
    }

    public static void recycle(RMObjMarkerModel model) {
        if (model != null) {
            model.reset();
            // androidx Pools throws IllegalStateException when the same instance is already
            // pooled; it is caught and printed, so a double recycle does not propagate and the
            // duplicate is not added.
            try {
                sPool.release(model);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void PushInRecycle(RMObjMarkerModel[] markerModels) {
        // Same steps as recycle for each element; null entries are skipped, and a null or empty
        // array does nothing.
        if (markerModels != null && markerModels.length != 0) {
            for (int i = 0; i < markerModels.length; i++) {
                RMObjMarkerModel model = markerModels[i];
                if (model != null) {
                    model.reset();
                    try {
                        sPool.release(model);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void PushInRecycle(ArrayList<RMObjMarkerModel> markerList) {
        if (markerList != null && !markerList.isEmpty()) {
            // Repeats the array version over the list. The list is not cleared, so its entries
            // still refer to pooled instances.
            for (int i = 0; i < markerList.size(); i++) {
                RMObjMarkerModel model = markerList.get(i);
                if (model != null) {
                    model.reset();
                    try {
                        sPool.release(model);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void init(int sTrkIdx, int sObjIdx, int sMarkerIdx, int uIndex, int eType, String strName, long lPos, long begin, long end, long ltrim, long rtrim) {
        this.sTrkIdx = sTrkIdx;
        this.sObjIdx = sObjIdx;
        this.sMarkerIdx = sMarkerIdx;
        this.uIndex = uIndex;
        this.eType = eType;
        this.strName = strName;
        this.lPos = lPos;
        this.begin = begin;
        this.end = end;
        this.ltrim = ltrim;
        this.rtrim = rtrim;
    }

    public RMObjMarkerModel(int sTrkIdx, int sObjIdx, int sMarkerIdx, int uIndex, int eType, String strName, long lPos, long begin, long end, long ltrim, long rtrim) {
        this.init(sTrkIdx, sObjIdx, sMarkerIdx, uIndex, eType, strName, lPos, begin, end, ltrim, rtrim);
    }

    public void reset() {
        strName = null;
    }

    public RMObjMarkerModel() {
    }
}
