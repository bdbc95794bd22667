/*
 * Holds one reflected Method with a name, numeric id and mutable checked flag. One constructor
 * sets a label and leaves checked false; the other takes checked and leaves label null.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import java.lang.reflect.Method;

public final class ActionMethodInfo {
    public boolean checked;
    public final int id;
    public final String label;
    public final Method method;
    public final String name;

    public ActionMethodInfo(String name, String label, int id, Method method) {
        this.name = name;
        this.label = label;
        this.id = id;
        this.method = method;
        this.checked = false;
    }

    public ActionMethodInfo(String name, int id, boolean checked, Method method) {
        this.name = name;
        this.label = null;
        this.id = id;
        this.method = method;
        this.checked = checked;
    }
}
