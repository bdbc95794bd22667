package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Alipay SDK's PayTask (payV2 hands the order to the Alipay app). The SDK's own
 * class cannot be instrumented by Robolectric, so this one takes its place on the class path.
 * There is no Alipay app here: every payment answers that the user cancelled (resultStatus 6001),
 * so nothing is ever paid.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled: no Alipay app");
        return result;
    }
}
