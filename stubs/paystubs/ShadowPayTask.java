package paystubs;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Alipay SDK's pay call (PayTask.payV2), which would hand the order to the
 * Alipay app. Under the host there is no Alipay app: every payment answers that the user
 * cancelled (resultStatus 6001), so nothing is ever paid.
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    @Implementation
    protected void __constructor__(Activity activity) {
    }

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled: no Alipay app");
        return result;
    }
}
