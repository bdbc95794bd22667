/*
 * Holds a single process-wide AtomicLong counter.
 */
package com.midatia.core;

import java.util.concurrent.atomic.AtomicLong;

public abstract class IdCounter {
    public static final AtomicLong counter = new AtomicLong();
}
