/*
 * A marker interface with no methods, so implementing it adds no callbacks.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public interface ScrollStateListener {
}
