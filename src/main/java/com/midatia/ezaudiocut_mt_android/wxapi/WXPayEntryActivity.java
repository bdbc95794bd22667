/*
 * Starts a WeChat Pay request from an RMOrderInfo passed as an intent extra and shows the result
 * as status text. The intent is checked in both onCreate and onNewIntent, and when an order is
 * present and WeChat is installed, a PayReq is built and sent and the shared pending flag in
 * ActivityUtils is set. WeChat reports back through IWXAPIEventHandler. On a failed payment,
 * onResp clears the flag, shows the error with its code and broadcasts a failure action. The API
 * object is created lazily by getWxAPI.
 */
package com.midatia.ezaudiocut_mt_android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.RMAPI.RMOrderInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.ActivityUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final int WXPay_Request_Code = 100;

    private IWXAPI api;

    TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wx_pay);

        contentText = this.findViewById(R.id.contentTextID);

        titleTextView.setText("微信支付信息");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WXPayEntryActivity.this.onBackPressed();
            }
        });

        jumpToWxPayIfNeed(getIntent());
    }

    /**
     * The first call creates and registers the API and lets it handle the current intent; later
     * calls return the same object without handling again, which is why onNewIntent calls
     * handleIntent itself.
     */
    public IWXAPI getWxAPI() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            api.handleIntent(getIntent(), this);
        }
        return api;
    }

    /**
     * Intents without extras or without an order are ignored, and the screen keeps its current
     * text.
     */
    public void jumpToWxPayIfNeed(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {

            RMOrderInfo info = extras.getParcelable("RMOrderInfo");
            if (info != null) {
                boolean wxInstalled = getWxAPI().isWXAppInstalled();

                if (wxInstalled) {
                    contentText.setText("正在跳转微信支付....");
                    startWechatPay(info);

                    extras.putParcelable("RMOrderInfo", null);
                    // A static flag shared through ActivityUtils, which onResp resets when the
                    // payment fails.
                    ActivityUtils.wechatPayPending = true;
                } else {
                    contentText.setText("没有安装微信，请安装微信或者使用其他支付方式");
                }

            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent makes getIntent() return the new one for jumpToWxPayIfNeed
        // below.
        setIntent(intent);

        getWxAPI().handleIntent(intent, this);
        jumpToWxPayIfNeed(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == WXPay_Request_Code && requestCode == RESULT_OK) {
            String wxPayCode = data.getStringExtra("wx_pay_code");
            Toast.makeText(this, wxPayCode, Toast.LENGTH_LONG).show();
        }
        String wxPayCode = data.getStringExtra("wx_pay_code");
        Toast.makeText(this, wxPayCode, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WeChatPay", "onReq");
    }

    /**
     * Codes without a matching case keep the default unknown-error text.
     */
    public String getBaseRespErrorStr(BaseResp baseResp) {
        String errorStr = "未知错误";

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                errorStr = "支付成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorStr = "用户取消支付";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errorStr = "授权失败";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                errorStr = "微信不支持";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                errorStr = "发送失败";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                errorStr = "未安装微信或者签名错误";
                break;
        }

        return errorStr;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WeChatPay", "onResp");

        // Only pay responses are handled; any other response type is only logged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                contentText.setText("支付成功");
            } else {

                if (ActivityUtils.wechatPayPending) {
                    ActivityUtils.wechatPayPending = false;
                }

                String errorStr = getBaseRespErrorStr(baseResp);
                // The numeric code is appended in parentheses, so code -2 gives the error text
                // followed by "(-2)".
                String content = errorStr + "(" + baseResp.errCode + ")";
                contentText.setText(content);

                // The failure broadcast goes out through the application instance; a successful
                // payment sends no broadcast and leaves the pending flag set.
                Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed");
                EZAudioCutMTAPP.instance.sendBroadcast(intent);
            }
        }

    }

    /**
     * Copies the order's WeChat fields one to one into the PayReq and returns the boolean from
     * sendReq; the payment outcome arrives later in onResp.
     */
    public boolean startWechatPay(RMOrderInfo info) {

        PayReq req = new PayReq();

        req.appId = info.wechatpay_appid;
        req.partnerId = info.wechatpay_partnerid;
        req.prepayId = info.wechatpay_prepayid;
        req.packageValue = info.wechatpay_package;
        req.nonceStr = info.wechat_noncestr;
        req.timeStamp = info.wechat_timestamp;
        req.sign = info.wechat_sign;

        boolean ok = getWxAPI().sendReq(req);

        return ok;
    }

}
