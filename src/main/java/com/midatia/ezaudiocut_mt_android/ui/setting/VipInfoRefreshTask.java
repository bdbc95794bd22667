/*
 * Applies a VIP purchase record response on the purchase list screen's UI thread. It stops the
 * refresh spinner, and on status 0 with a non-empty list it replaces the items, sorts them newest
 * first and redraws the list. If any record is paid and unexpired while the local login check
 * fails, it asks the server to check the login again. A non-zero status shows a refresh-failed
 * notice with the server message.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import app.project.UserLoginChecker;
import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMVipInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import app.permission.NoticeHudManager;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class VipInfoRefreshTask implements Runnable {
    public final RMVipInfo.RMVipInfoResponse response;
    public final VipInfoCallbackImpl callback;

    public VipInfoRefreshTask(VipInfoCallbackImpl vipInfoCallbackImpl, RMVipInfo.RMVipInfoResponse rMVipInfoResponse) {
        this.response = rMVipInfoResponse;
        this.callback = vipInfoCallbackImpl;
    }

    @Override
    public final void run() {
        // The spinner is stopped first, so it ends even for an empty list or an error status.
        this.callback.activity.refreshLayout.setRefreshing(false);
        RMVipInfo.RMVipInfoResponse rMVipInfoResponse = this.response;
        boolean hasActiveVip = false;
        if (rMVipInfoResponse.status == 0) {
            // A null or empty list leaves the old items and the list display unchanged.
            if (rMVipInfoResponse.data != null && rMVipInfoResponse.data.size() != 0) {
                BuyVipListActivity buyVipListActivity = this.callback.activity;
                buyVipListActivity.items = this.response.data;
                // The response list itself becomes the screen's items and is sorted in place by
                // createDateTick, largest first.
                Collections.sort(buyVipListActivity.items, new MultiSortComparator(0));
                List<RMVipInfo> itemList = this.callback.activity.items;
                if (itemList != null && EZAudioCutMTAPP.instance.networkHelper != null) {
                    long time = new Date().getTime();
                    Iterator<RMVipInfo> it = itemList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        RMVipInfo info = it.next();
                        // A paid VIP that has not expired yet
                        if (info.payStatus == 1 && time < info.skuEndDateTick) {
                            hasActiveVip = true;
                            break;
                        }
                    }
                }
                if (hasActiveVip) {
                    if (!UserLoginChecker.isLoginValid()) {
                        RMServerAPI.checkUserLoginfo(new UserInfoLogCallback());
                    }
                }
                // The list is redrawn whether or not an active VIP was found.
                this.callback.activity.listAdapter.notifyDataSetChanged();
            }
        } else {
            RMAPIError rMAPIError = rMVipInfoResponse.error;
            String messageStr = rMAPIError != null ? rMAPIError.err_msg : "未知错误";
            BuyVipListActivity activity = this.callback.activity;
            NoticeHudManager.show(activity, "刷新失败！", messageStr);
        }
    }
}
