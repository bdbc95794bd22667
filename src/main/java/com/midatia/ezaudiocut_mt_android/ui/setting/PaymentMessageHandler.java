/*
 * Handles messages for two screens, picked by the mode given at construction: 0 serves the VIP
 * purchase screen and any other value the login screen. For purchases it turns a payment result
 * map into a short toast and also shows titled toasts. For login it shows notices, starts the
 * resend countdown, or finishes with a positive result. Under Handler.Callback the return value
 * says whether the message was consumed: the login branch never consumes, and the purchase branch
 * consumes only when its activity is no longer alive.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import app.permission.NoticeHudManager;

import java.util.Map;

public final class PaymentMessageHandler implements Handler.Callback {
    public final int mode;
    public final BaseActivity activity;

    public PaymentMessageHandler(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.activity = baseActivity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int mode = this.mode;
        String resultStatus = null;
        BaseActivity baseActivity = this.activity;
        // Stays true only when the purchase activity is gone, so such messages are swallowed
        // rather than passed on to the Handler's own handleMessage.
        boolean z = true;
        switch (mode) {
            default:
                LoginActivity loginActivity = (LoginActivity) baseActivity;
                int i = message.what;
                // Cases 2 and 4 both show the bundle's "Message" string; a missing bundle or
                // string shows nothing.
                if (i == 2) {
                    BaseBundle data = message.getData();
                    if (data != null) {
                        String string = data.getString("Message");
                        if (string != null) {
                            NoticeHudManager.show(loginActivity, string, null);
                        }
                    }
                } else if (i == 1) {
                    // When the code is sent, a countdown of kind 0 starts alongside the success
                    // notice.
                    CodeCountdownTimer countdownTimer = new CodeCountdownTimer(loginActivity, 0);
                    countdownTimer.start();
                    NoticeHudManager.show(loginActivity, "成功发送验证码！", null);
                } else if (i == 3) {
                    // BUTTON_POSITIVE is -1, the same value as Activity.RESULT_OK, so the caller
                    // receives RESULT_OK.
                    loginActivity.setResult(DialogInterface.BUTTON_POSITIVE);
                    loginActivity.finish();
                } else if (i == 4) {
                    BaseBundle data = message.getData();
                    if (data != null) {
                        String string = data.getString("Message");
                        if (string != null) {
                            NoticeHudManager.show(loginActivity, string, null);
                        }
                    }
                }
                return false;
            case 0:
                BuyVipActivity buyVipActivity = (BuyVipActivity) baseActivity;
                int i10 = BuyVipActivity.PAY_TYPE_NONE;
                // A dead activity skips all UI work, and z stays true.
                if (buyVipActivity.isActivityAlive()) {
                    switch (message.what) {
                        case 1:
                            // Alipay result map
                            Map<String, String> map = (Map) message.obj;
                            if (map != null) {
                                // Keys are scanned one by one; only resultStatus feeds the
                                // message, while result and memo are just read into locals.
                                for (String key : map.keySet()) {
                                    if (TextUtils.equals(key, "resultStatus")) {
                                        resultStatus = map.get(key);
                                    } else if (TextUtils.equals(key, "result")) {
                                        String result = map.get(key);
                                    } else if (TextUtils.equals(key, "memo")) {
                                        String memo = map.get(key);
                                    }
                                }
                            }
                            String str3 = "其它支付错误";
                            byte b10 = -1;
                            // Case labels are the hash codes of the strings tested, and equals
                            // guards against a different string sharing a hash. The first four
                            // codes set an index that the next switch maps to a message; the last
                            // three set the message directly.
                            switch (resultStatus.hashCode()) {
                                case 1596796:
                                    if (resultStatus.equals("4000")) {
                                        b10 = 0;
                                        break;
                                    }
                                    break;
                                case 1626587:
                                    if (resultStatus.equals("5000")) {
                                        b10 = 1;
                                        break;
                                    }
                                    break;
                                case 1656378:
                                    if (resultStatus.equals("6001")) {
                                        b10 = 2;
                                        break;
                                    }
                                    break;
                                case 1656379:
                                    if (resultStatus.equals("6002")) {
                                        b10 = 3;
                                        break;
                                    }
                                    break;
                                case 1656381:
                                    if (resultStatus.equals("6004")) {
                                        str3 = "支付结果未知（有可能已经支付成功）";
                                        break;
                                    }
                                    break;
                                case 1715960:
                                    if (resultStatus.equals("8000")) {
                                        str3 = "正在处理中，支付结果未知（有可能已经支付成功）";
                                        break;
                                    }
                                    break;
                                case 1745751:
                                    if (resultStatus.equals("9000")) {
                                        str3 = "订单支付成功";
                                        break;
                                    }
                                    break;
                            }
                            // Index -1, meaning no indexed match, keeps whatever message the first
                            // switch left: "9000" keeps the success text, and an unknown code
                            // keeps the generic-error default. For example, "6001" hashes to
                            // 1656378, equals matches, b10 becomes 2, and the user-cancelled text
                            // is shown.
                            switch (b10) {
                                case 0:
                                    str3 = "订单支付失败";
                                    break;
                                case 1:
                                    str3 = "重复请求";
                                    break;
                                case 2:
                                    str3 = "用户中途取消";
                                    break;
                                case 3:
                                    str3 = "网络连接出错";
                                    break;
                            }
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(buyVipActivity, str3, 0).show();
                            break;
                        case 10:
                            // Case 10 toasts the "title" string from the message's data bundle.
                            String title = message.getData().getString("title");
                            Toast.makeText(buyVipActivity, title, 0).show();
                            break;
                        default:
                            break;
                    }
                    // Reached for every message while the activity is alive, so the Handler still
                    // receives it.
                    z = false;
                }
                return z;
        }
    }
}
