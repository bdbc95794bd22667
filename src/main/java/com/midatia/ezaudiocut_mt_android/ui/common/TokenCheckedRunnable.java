/*
 * Deferred start of a ScaledImageLoader load; it carries the generation captured at scheduling
 * time and the force flag that startLoad receives.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

// Starts the load only if no newer request has replaced this one.
public final class TokenCheckedRunnable implements Runnable {
    public final com.midatia.ezaudiocut_mt_android.ui.common.ScaledImageLoader owner;
    public final long token;
    public final boolean force;

    public TokenCheckedRunnable(com.midatia.ezaudiocut_mt_android.ui.common.ScaledImageLoader owner, long token, boolean force) {
        this.owner = owner;
        this.token = token;
        this.force = force;
    }

    @Override
    public void run() {
        // Any change to generation after scheduling turns this into a no-op.
        if (token != owner.generation) return;
        owner.startLoad(token, force);
    }
}
