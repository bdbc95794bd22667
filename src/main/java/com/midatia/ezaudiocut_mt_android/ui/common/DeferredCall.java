/*
 * Runnable that stores an AnimatorState and two flags, and when run passes both flags, in
 * constructor order, to the target's applyState.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import animation.AnimatorState;

public final class DeferredCall implements Runnable {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final AnimatorState target;

    public DeferredCall(AnimatorState target, boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.applyState(this.firstFlag, this.secondFlag);
    }
}
