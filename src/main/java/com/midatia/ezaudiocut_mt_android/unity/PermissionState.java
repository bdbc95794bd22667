package com.midatia.ezaudiocut_mt_android.unity;

/** Whether every permission the manifest asks for has been granted (set by PermissionActivity). */
public final class PermissionState {
    public static volatile boolean permissionGranted;

    private PermissionState() {
    }
}
