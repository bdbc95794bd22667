/*
 * Looks up TabLayout's declared selectTab(Tab, boolean) once and makes it accessible for
 * reflective callers.
 */
package app.beldevo;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;

public abstract class TabSelectReflector {
    public static final Method selectTabMethod;

    static {
        Class[] params = new Class[]{TabLayout.Tab.class, boolean.class};

        Method method;
        try {
            method = TabLayout.class.getDeclaredMethod("selectTab", params);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // A missing method makes class initialisation fail, so the first use of this class
            // throws.
            throw new IllegalStateException(e);
        }

        selectTabMethod = method;
    }
}
