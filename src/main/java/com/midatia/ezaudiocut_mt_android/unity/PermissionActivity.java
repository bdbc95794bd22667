/*
 * Checks, at start-up of this activity, every permission the app's manifest requests, and asks the
 * user for those not yet granted. When the target SDK is below 23, or nothing is missing, it only
 * sets the shared PermissionState flag to true. The permission result callbacks just defer to the
 * base class, so the flag is not updated after the user answers the prompt.
 */
package com.midatia.ezaudiocut_mt_android.unity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty default: if the package lookup throws, the loop below does nothing, nothing is
        // requested and the flag is set as though all permissions were granted.
        String[] permissions = new String[0];
        try {
            // 获取Manifest中包含的所有信息,这个可能会有运行时影响，要不要放到一个线程里运行??
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_PERMISSIONS);
            // 获取特定的权限集合的String数组，比如GET_PERMISSIONS
            permissions = packageInfo.requestedPermissions;
        } catch (Exception ex) {
        }

        if (getApplicationInfo().targetSdkVersion >= 23) {//6.0动态获取权限
            List<String> permissionList = new ArrayList<>();
            for (String s : permissions) {
                try {
                    // Skips duplicates so each missing permission is requested once; a permission
                    // whose check throws is logged and left out of the request.
                    if (PackageManager.PERMISSION_GRANTED != checkPermission(s, Process.myPid(), Process.myUid())
                            && !permissionList.contains(s))
                        permissionList.add(s);
                } catch (Exception exception) {
                    Log.e("permissionTool", "是否已授权,无法判断权限：" + s);
                }
            }
            if (permissionList.size() > 0) {
                // The request result goes to onRequestPermissionsResult with this request code.
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 6554);
            } else {
                String log = "应用所需权限，均已授权。";

                Log.e("permissionTool", log);
                if(PermissionState.permissionGranted == false)
                    PermissionState.permissionGranted = true;
            }
        } else {//版本低于23，直接视为已授权
            if(PermissionState.permissionGranted == false)
                PermissionState.permissionGranted = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
