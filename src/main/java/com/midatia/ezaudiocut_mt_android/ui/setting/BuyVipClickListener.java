/*
 * Click handler for the purchase screen whose behaviour is fixed by actionId at construction. Id 0
 * sends the user through the activity's login requirement. Any other id makes the clicked view the
 * checked option of the activity's skuGroup.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

public final class BuyVipClickListener implements View.OnClickListener {

    public final int actionId;

    public final BuyVipActivity activity;

    public BuyVipClickListener(BuyVipActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                int paType = BuyVipActivity.PAY_TYPE_NONE;
                activity.requireLogin(0);
                break;
            default:
                // The clicked view's own id is passed, so only views whose ids belong to skuGroup
                // change the selection.
                activity.skuGroup.check(view.getId());
        }
    }
}
