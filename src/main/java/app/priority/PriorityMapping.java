/*
 * Maps Priority values to stable integer codes and back: DEFAULT 0, VERY_LOW 1, HIGHEST 2. The
 * static block fills the HashMap, then copies each pair into a SparseArray keyed by code, so both
 * directions come from one set of pairs. Unmapped inputs are passed to Throw.illegalArgument.
 */
package app.priority;

import android.util.SparseArray;

import util.Throw;

import app.task.PrefsUtil;

import java.util.HashMap;
import java.util.Set;

import v4.Priority;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        priorityByValue = new SparseArray();
        HashMap hashMap = new HashMap();
        valueByPriority = hashMap;
        hashMap.put(Priority.DEFAULT, 0);
        hashMap.put(Priority.VERY_LOW, 1);
        hashMap.put(Priority.HIGHEST, 2);
        for (Priority priority : (Set<Priority>) hashMap.keySet()) {
            // Keys arrive in HashMap iteration order, which need not be ascending;
            // SparseArray.append falls back to a regular insert when a key is out of order.
            priorityByValue.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num != null) {
            return num.intValue();
        }
        // An unmapped Priority gets 0 if Throw.illegalArgument returns, which is the same code as DEFAULT.
        Throw.illegalArgument(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority) priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        // An unknown value returns null if Throw.illegalArgument returns, so callers must handle null.
        Throw.illegalArgument(PrefsUtil.appendNumber(value, "Unknown Priority for value "));
        return null;
    }
}
