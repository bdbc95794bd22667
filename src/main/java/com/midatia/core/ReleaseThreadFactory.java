/*
 * Builds daemon threads named RMAudioPlayer-Release; AudioPlayer's shared executor creates its
 * single worker with this factory.
 */
package com.midatia.core;

import java.util.concurrent.ThreadFactory;

public final class ReleaseThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "RMAudioPlayer-Release");
        t.setDaemon(true);
        return t;
    }
}
