/*
 * Keeps a list of back callbacks and tracks whether any of them is enabled; on back it runs the
 * most recently added enabled one, or else a fallback Runnable. c() must be called after a
 * callback changes its enabled flag. When the result flips on API 33 or higher, c() calls b(),
 * which registers or unregisters the platform callback d with dispatcher e. Fields f and g carry
 * registration and enabled state between these calls.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.s0_2;

import java.util.Iterator;
import java.util.ListIterator;

public final class b0_2 {
    /**
     * Fallback run by a() only when no callback in b is enabled.
     */
    public final Runnable a;
    public final lists.CallbackList b;
    public j0_2 c;
    public OnBackInvokedCallback d;
    public OnBackInvokedDispatcher e;
    /**
     * True while d is registered with e; b() checks it so d is never registered or unregistered
     * twice in a row.
     */
    public boolean f;
    /**
     * Result of the last c() call; it is compared with the new result so b() runs only on a
     * change.
     */
    public boolean g;

    public b0_2(Runnable runnable) {
        this.a = runnable;
        this.b = new lists.CallbackList();
        if (Build.VERSION.SDK_INT >= 33) {
            this.d = Build.VERSION.SDK_INT >= 34 ? x_2.a.a(new s_2(this, 0), new s_2(this, 1), new t_2(this, 0), new t_2(this, 1)) : v_2.a.a(new t_2(this, 2));
        }
    }

    public final void c() {
        boolean wasEnabled = this.g;
        boolean hasEnabledCallbacks = false;
        lists.CallbackList callbackList = this.b;
        // Enabled while any registered callback is enabled.
        search:
        if (callbackList == null || !callbackList.isEmpty()) {
            Iterator<j0_2> it = callbackList.iterator();
            // Stops at the first callback whose a flag is true; reaching the end without one
            // leaves the result false.
            do {
                if (!it.hasNext()) {
                    break search;
                }
            } while (!it.next().a);
            hasEnabledCallbacks = true;
        }
        this.g = hasEnabledCallbacks;
        if (hasEnabledCallbacks != wasEnabled && Build.VERSION.SDK_INT >= 33) {
            b(hasEnabledCallbacks);
        }
    }

    public final void a() {
        Object next;
        lists.CallbackList callbackList = this.b;
        // Walks backward from the end, so the last-added enabled callback wins: for [A on, B off,
        // C on], C handles back.
        ListIterator listIterator = callbackList.listIterator(callbackList.size);
        while (true) {
            if (!listIterator.hasPrevious()) {
                next = null;
                break;
            } else {
                next = listIterator.previous();
                if (((j0_2) next).a) {
                    break;
                }
            }
        }
        j0_2 callback = (j0_2) next;
        this.c = null;
        if (callback != null) {
            switch (callback.d) {
                case 0:
                    s0_2 fragmentManager = (s0_2) callback.e;
                    fragmentManager.y(true);
                    if (fragmentManager.h_2.a) {
                        fragmentManager.Q();
                        break;
                    } else {
                        fragmentManager.g.a();
                        break;
                    }
                default:
                    backstack.BackStackManager fragmentManager2 = (backstack.BackStackManager) callback.e;
                    if (!fragmentManager2.stack.isEmpty()) {
                        backstack.BackStackRecord topRecord = fragmentManager2.topRecord();
                        if (fragmentManager2.popBackStackImmediate(topRecord.id, true, false)) {
                            fragmentManager2.executePendingTransactions();
                            break;
                        }
                    }
                    break;
            }
            // Returning here skips the fallback, so a handled back never also runs a.
            return;
        }
        this.a.run();
    }

    public final void b(boolean enabled) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = this.e;
        if (onBackInvokedDispatcher == null || this.d == null) {
            return;
        }
        // Registration uses priority 0; a disable call that finds d unregistered, or an enable
        // call that finds it registered, does nothing.
        if (enabled && !this.f) {
            v_2.a.b(onBackInvokedDispatcher, 0, this.d);
            this.f = true;
        } else {
            if (enabled || !this.f) {
                return;
            }
            v_2.a.c(onBackInvokedDispatcher, this.d);
            this.f = false;
        }
    }
}
