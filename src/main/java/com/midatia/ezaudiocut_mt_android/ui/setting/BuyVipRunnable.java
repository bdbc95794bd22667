/*
 * Runs one of four UI-thread actions on the purchase activity, chosen by actionId: closing it with
 * RESULT_OK, dropping the loading dialog, showing a purchase-lookup failure toast, or dropping the
 * order dialog. Listeners and PresetSettings create it with id 1 to clear the loading dialog
 * before reusing that field.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;
import android.widget.Toast;

public final class BuyVipRunnable implements Runnable {

    public final int actionId;

    public final BuyVipActivity activity;

    public BuyVipRunnable(BuyVipActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                int payTypeNone = BuyVipActivity.PAY_TYPE_NONE;
                // The result is set before finish so the calling screen receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                // The null and isShowing checks let this run when no dialog exists. Clearing the
                // field turns a repeated run into a no-op.
                if ((activity.loadingDialog != null)
                        && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                activity.loadingDialog = null;
                break;
            case 2:
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(
                        activity,
                        "获取购买信息失败，可能因为网络问题导致付款信息延迟，请等待1分钟后重试。如果扣款超过5分钟没有成功获取高级版，请联系客服QQ(100000000)，邮件(support@mail.example), 可以在软件设置中获取更多的联系方式",
                        0).show();
                break;
            // Any id above 2 treats orderDialog the same way case 1 treats loadingDialog.
            default:
                if (activity.orderDialog != null && activity.orderDialog.isShowing()) {
                    activity.orderDialog.dismiss();
                }
                activity.orderDialog = null;
        }
    }
}
