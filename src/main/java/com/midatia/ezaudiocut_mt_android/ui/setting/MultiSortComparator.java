package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMVipInfo;

import java.util.Comparator;

/**
 * Ordering depends on sortType, and both arguments must be the kind of object that type expects,
 * or the casts throw ClassCastException. Only sortType 0 (purchase records) orders anything; any
 * other type keeps the given order.
 */
public final class MultiSortComparator implements Comparator {
    // Selects which kind of objects are compared and in which order.
    public final int sortType;

    public MultiSortComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public final int compare(Object first, Object second) {
        int type = this.sortType;
        if (type == 0) {
            // Newest entries first
            RMVipInfo rMVipInfo = (RMVipInfo) first;
            // Comparing second against first gives descending order, so a tick of 200 sorts before
            // a tick of 100.
            RMVipInfo other = (RMVipInfo) second;
            return other.createDateTick < rMVipInfo.createDateTick ? -1
                    : (other.createDateTick == rMVipInfo.createDateTick ? 0 : 1);
        }
        return 0;
    }
}
