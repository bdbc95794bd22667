package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface ViewportListener {
}
