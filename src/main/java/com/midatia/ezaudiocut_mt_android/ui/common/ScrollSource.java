/*
 * The kinds of cause passed with each ScrollListener.onScroll call.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public enum ScrollSource {
    UNKNOWN,
    USER_DRAG,
    USER_DECELERATION,
    USER_ZOOM,
    PROGRAMMATIC,
    PLAYER
}
