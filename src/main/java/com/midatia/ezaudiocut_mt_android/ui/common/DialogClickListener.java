/*
 * Click handler for two dialogs, picked by mode. Mode 0 dismisses the dialog and opens
 * LoginActivity. Any other value looks for an installed app store listed for the newest cached app
 * version and hands off to StoreLauncher. The store branch reads the static
 * AppVersionUtils.cachedVersions, so it finds nothing until that cache is filled.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.permission.AppVersionUtils;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.ezaudiocut_mt_android.ui.setting.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int mode;

    public DialogClickListener(BaseActivity activity, int mode){
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: //login
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            default: //open the app in an installed store
                // A null cache and a null latest version both collapse to an empty store list, so
                // the loop body never runs.
                RMAppVersionInfo latestInfo = AppVersionUtils.cachedVersions == null
                        ? null : AppVersionUtils.latestVersion(AppVersionUtils.cachedVersions);
                List<RMAppVersionInfo.StoreInfo> items = latestInfo == null
                        ? new ArrayList<RMAppVersionInfo.StoreInfo>() : latestInfo.toStoreInfo();

                for (RMAppVersionInfo.StoreInfo info : items) {
                    // Entries whose vliad is false are skipped.
                    if (!info.vliad) continue;

                    String packageName = info.packageName;
                    PackageManager packMan = activity.getPackageManager();
                    // Installed package names are gathered into dest and matched against the
                    // store's package name. The first valid installed store in list order wins;
                    // for example, A invalid, then B and C both valid and installed, opens B.
                    List<PackageInfo> packageInfoList = packMan.getInstalledPackages(0);

                    List<String> dest = new ArrayList<String>();

                    if(!(packageInfoList== null)) {

                        for (int n = 0; n < packageInfoList.size(); n++) {

                            PackageInfo sInfo = packageInfoList.get(n);
                            String PackageSName = sInfo.packageName;
                            dest.add(PackageSName);
                        }
                    }

                    if(dest.contains(packageName)) {
                        StoreLauncher.openStore(activity, activity.getPackageName(), info.packageName);
                        return;
                    }
                }

                // Reached only when no listed store is installed; the newest version's download
                // URL, if present, is only written to the debug log.
                if(!(AppVersionUtils.cachedVersions == null)) {
                    RMAppVersionInfo latest = AppVersionUtils.latestVersion(AppVersionUtils.cachedVersions);

                    if(!(latest== null)){
                        String url = latest.downloadUrl;
                        if (!(url == null)) {
                            Log.d("", url);
                        }
                    }
                }

                break;
        }
    }
}
