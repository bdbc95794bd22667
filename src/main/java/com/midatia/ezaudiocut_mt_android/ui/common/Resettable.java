/*
 * Contract with one no-argument, no-result method, reset, for types to implement.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface Resettable {
    void reset();
}
