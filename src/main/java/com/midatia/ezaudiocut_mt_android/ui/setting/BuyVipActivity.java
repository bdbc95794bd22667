/*
 * Runs the membership purchase screen, which shows account status, three SKU choices priced from
 * the cached SKU info, an estimated new expiry date, the pay-method entries and the agreement
 * buttons. A purchase goes through startPurchase: a guest is sent to LoginActivity via
 * requireLogin with request code 2001, and the chosen pay type is kept in pendingPayType until
 * onActivityResult reports the outcome by toast. A logged-in user who can buy has the checked
 * radio id turned into a cached SKU, after which a signed order is requested behind orderDialog.
 * Pay results arrive through a broadcast receiver, and the main-looper handler receives posted
 * messages. onDestroy releases the handler messages, both dialogs and the receiver.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMSkuCache;
import com.midatia.RMAPI.RMSkuInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.BlurTransformation;

import session.UserSession;
import dialog.LoadingDialog;
import app.verify.SignatureUtil;
import app.task.DispatchTask;
import util.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BuyVipActivity extends BaseActivity {
    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread;
     * onDestroy drops any that are still queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new PaymentMessageHandler(this, 0));
    public Button recoverButton;
    public View purchaseOptionsContent;
    public TextView accountStatusTitleView;
    public TextView accountStatusDetailView;
    public TextView paymentLoginHintView;
    public Button loginRestoreButton;
    public TextView estimatedValidityView;

    public static final int PAY_TYPE_NONE = 0;
    /**
     * Holds the pay type the user picked before login was needed; onActivityResult resets it to
     * PAY_TYPE_NONE, and it survives recreation through onSaveInstanceState and onCreate.
     */
    public int pendingPayType = PAY_TYPE_NONE;

    public RadioButton oneMonthRadioButton;

    public RadioButton oneYearRadioButton;

    public RadioButton foreverRadioButton;
    public RadioGroup skuGroup;

    public View wechatGroup;

    public View alipayGroup;

    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy so it is unregistered only
     * once.
     */
    public NoticeReceiver payResultReceiver;

    public Button termOfUseBtn;

    public Button privacyBtn;

    public LoadingDialog loadingDialog;

    /**
     * Set while a signed-order request is in flight, so onDestroy can dismiss it if the screen
     * closes first.
     */
    public LoadingDialog orderDialog;

    // 通过主线程 handler 发送标题消息
    public static void postTitleMessage(BuyVipActivity activity, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Message message = new Message();
        // The data bundle carries the title under the key "title", and what is set to 10.
        message.what = 10;
        message.setData(bundle);
        activity.handler.sendMessage(message);
    }

    /**
     * Guards against starting activities once the screen is finishing or destroyed.
     */
    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public final void startPurchase(int payType) {
        if (EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn()) {
            // A logged-in user who cannot purchase is treated as already restored: a toast is
            // shown and the screen finishes with RESULT_OK, so the caller sees success.
            if (!EZAudioCutMTAPP.instance.audioPlayerHelper.canPurchase()) {
                Toast.makeText(this, R.string.cn_membership_restored_detail, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
                return;
            }

            // Only the three SKU radio ids map to cache entries; any other id, or a null cache,
            // leaves skuInfo null.
            int selSkuTag = skuGroup.getCheckedRadioButtonId();
            RMSkuCache cache = RMSkuCache.loadFromCache();

            RMSkuInfo skuInfo = null;
            if(cache != null) {
                if(selSkuTag == R.id.oneMonthSku) {
                    skuInfo = cache.getOneMonthSku();
                }
                else if(selSkuTag == R.id.oneYearSku) {
                    skuInfo = cache.getOneYearSku();
                }
                else if(selSkuTag == R.id.foreverSku) {
                    skuInfo = cache.getForeverSku();
                }
            }

            // A missing SKU or an empty skuID starts a fresh SKU request and abandons this
            // attempt, so the user has to tap again once prices load.
            String skuID = skuInfo == null ? "" : skuInfo.skuID;
            if (TextUtils.isEmpty(skuID)) {
                RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
                Toast.makeText(this, R.string.cn_membership_sku_unavailable, Toast.LENGTH_LONG).show();
                return;
            }
            if (EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn()) {
                if (TextUtils.isEmpty(skuID)) {
                    Toast.makeText(this, R.string.cn_membership_sku_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is kept in orderDialog so onDestroy can dismiss it; the callback
                // receives payType together with the order for this skuID.
                LoadingDialog dialog = LoadingDialog.create(this);
                dialog.applyStyle();
                dialog.setLabel("获取订单信息...");
                dialog.applySettings();
                dialog.show();
                orderDialog = dialog;
                RMServerAPI.requestSignOrder(skuID, payType, new BuyVipOrderInfoCallback(this, payType));
            } else {
                requireLogin(payType);
            }
            return;
        }
        requireLogin(payType);
    }

    public final void requireLogin(int payType) {
        // Remembers payType and opens login with request code 2001, which is the only code
        // onActivityResult handles.
        if (!isActivityAlive()) {
            return;
        }
        pendingPayType = payType;
        startActivityForResult(new Intent(this, LoginActivity.class), 2001);
    }

    public final void refreshAccountStatus() {
        // Returns early until onCreate has bound these views, because onStart also calls this.
        // recoverButton lives in the action-bar view, so it may be null and is checked separately.
        if (accountStatusTitleView == null || accountStatusDetailView == null ||
                loginRestoreButton == null || paymentLoginHintView == null || purchaseOptionsContent == null) {
            return;
        }

        UserSession userInfo = EZAudioCutMTAPP.instance.audioPlayerHelper;
        if (!userInfo.isLoggedIn()) {
            if (recoverButton != null) {
                recoverButton.setVisibility(View.GONE);
            }
            accountStatusTitleView.setText(R.string.cn_membership_guest_title);
            accountStatusDetailView.setText(R.string.cn_membership_guest_detail);
            paymentLoginHintView.setText(R.string.cn_membership_payment_guest_hint);
            loginRestoreButton.setText(R.string.cn_membership_login_restore);
            loginRestoreButton.setTextColor(getColor(R.color.coloriOSBlue));
            purchaseOptionsContent.setVisibility(View.VISIBLE);
            refreshEstimatedValidity();
        } else {
            if (recoverButton != null) {
                recoverButton.setVisibility(View.VISIBLE);
            }
            accountStatusTitleView.setText(getString(R.string.cn_membership_logged_title, userInfo.getDisplayName()));
            accountStatusDetailView.setText(UserInfoHeaderView.getVipString());
            paymentLoginHintView.setText(R.string.cn_membership_payment_logged_hint);
            loginRestoreButton.setText(R.string.cn_membership_switch_account);
            loginRestoreButton.setTextColor(getColor(R.color.colorRed));
            // For a logged-in user, the purchase options stay visible only while canPurchase()
            // allows another purchase.
            purchaseOptionsContent.setVisibility(userInfo.canPurchase() ?
                    View.VISIBLE : View.GONE);
            refreshEstimatedValidity();
        }
    }

    public final void refreshEstimatedValidity() {
        if (estimatedValidityView == null || skuGroup == null) {
            return;
        }

        int selSkuTag = skuGroup.getCheckedRadioButtonId();
        RMSkuCache cache = RMSkuCache.loadFromCache();

        RMSkuInfo skuInfo = null;
        if (cache != null) {
            if (selSkuTag == R.id.oneMonthSku) {
                skuInfo = cache.getOneMonthSku();
            } else if (selSkuTag == R.id.oneYearSku) {
                skuInfo = cache.getOneYearSku();
            } else if (selSkuTag == R.id.foreverSku) {
                skuInfo = cache.getForeverSku();
            }
        }

        // durationType == -1 表示永久会员
        if (selSkuTag == R.id.foreverSku ||
                (skuInfo != null && skuInfo.durationType == -1)) {
            estimatedValidityView.setText(R.string.cn_membership_estimated_forever);
            return;
        }

        int validDays = getSelectedValidDays(skuInfo, selSkuTag);
        if (validDays <= 0) {
            estimatedValidityView.setText(R.string.cn_membership_estimated_unavailable);
            return;
        }

        long now = System.currentTimeMillis();
        Date currentExpire = EZAudioCutMTAPP.instance.audioPlayerHelper.expireDate;
        // Time is added to the current expiry only while the user is logged in and still has time
        // left; otherwise it counts from now. For example, 10 days left plus a 31-day SKU gives an
        // end 41 days from now.
        long baseTime = (EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn() && currentExpire != null &&
                        currentExpire.getTime() > now) ? currentExpire.getTime() : now;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // 24L forces long arithmetic: 366 days is 31,622,400,000 ms, which would overflow an int.
        String endDate = formatter.format(new Date(baseTime + validDays * 24L * 60 * 60 * 1000));
        estimatedValidityView.setText(getString(R.string.cn_membership_estimated_end, endDate));
    }

    /**
     * durationType values 1 to 6 map to 1, 7, 31, 92, 183 and 366 days. When no SKU is known or
     * its type is something else, the radio id decides: the month choice gives 31 days and the
     * year choice 366. Anything else gives 0, which the caller shows as unavailable.
     */
    private int getSelectedValidDays(RMSkuInfo skuInfo, int selSkuTag) {
        if (skuInfo != null && skuInfo.durationType == 1) {
            return 1;
        }
        if (skuInfo != null && skuInfo.durationType == 2) {
            return 7;
        }
        if (skuInfo != null && skuInfo.durationType == 3) {
            return 31;
        }
        if (skuInfo != null && skuInfo.durationType == 4) {
            return 92;
        }
        if (skuInfo != null && skuInfo.durationType == 5) {
            return 183;
        }
        if (skuInfo != null && skuInfo.durationType == 6) {
            return 366;
        }
        if (selSkuTag == R.id.oneMonthSku) {
            return 31;
        }
        if (selSkuTag == R.id.oneYearSku) {
            return 366;
        }
        return 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached only for request code 2001. The status is refreshed first so the screen matches
        // the new login state before any toast appears.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2001) {
            return;
        }

        UserSession userInfo = EZAudioCutMTAPP.instance.audioPlayerHelper;
        refreshAccountStatus();
        if (resultCode == RESULT_OK && userInfo.isLoggedIn()) {
            // A VIP who cannot buy more has nothing to do here, so the screen finishes with
            // RESULT_OK.
            if (userInfo.isVip() && !userInfo.canPurchase()) {
                pendingPayType = PAY_TYPE_NONE;
                Toast.makeText(this, R.string.cn_membership_restored_detail, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
                return;
            }

            // The stored pay type only chooses the message: a VIP gets the renew message, a
            // non-VIP with no pending type gets the no-VIP message, and otherwise login success is
            // shown. No purchase is started here.
            int requestedPayType = pendingPayType;
            pendingPayType = PAY_TYPE_NONE;
            int messageId = userInfo.isVip() ?
                    R.string.cn_membership_renew_available :
                    requestedPayType == PAY_TYPE_NONE ?
                            R.string.cn_membership_no_active_vip : R.string.cn_membership_login_success;
            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        } else {
            pendingPayType = PAY_TYPE_NONE;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stored so a purchase intent made before login survives process or configuration
        // recreation; onCreate reads it back.
        outState.putInt("pendingPayType", pendingPayType);
        super.onSaveInstanceState(outState);
    }

    public final void postOnUiThread(Runnable runnable) {
        runOnUiThread(new DispatchTask(this, 5, runnable));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any view setup, so the value is ready when the login result comes
            // back.
            pendingPayType = savedInstanceState.getInt("pendingPayType", PAY_TYPE_NONE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_buy_vip);
            View view = actionBar.getCustomView();
            if (view != null) {
                // These buttons exist only when the action bar has the custom view;
                // refreshAccountStatus tolerates a null recoverButton.
                titleTextView = view.findViewById(R.id.titleID);
                backBtn = view.findViewById(R.id.backBtnID);
                recoverButton = view.findViewById(R.id.recoverIAPID);
                recoverButton.setTextColor(getColor(R.color.coloriOSBlue));
                recoverButton.setEnabled(true);
                recoverButton.setClickable(true);

                backBtn.setOnClickListener(new BuyVipMenuClickListener(this, 1));

                recoverButton.setOnClickListener(new BuyVipMenuClickListener(this, 2));
            }
        }
        setContentView(R.layout.activity_buy_vip);

        ImageView imageView = findViewById(R.id.blurImageView);
        Glide.with(this).load(R.drawable.micbackgound)
                .transform(new BlurTransformation())
                .into(imageView);

        //设置VIP协议内容
        TextView contentTxt = findViewById(R.id.contentTextView);
        contentTxt.setText(R.string.string_iap_content);

        accountStatusTitleView = findViewById(R.id.accountStatusTitleID);
        accountStatusDetailView = findViewById(R.id.accountStatusDetailID);
        paymentLoginHintView = findViewById(R.id.paymentLoginHintID);
        purchaseOptionsContent = findViewById(R.id.purchaseOptionsContentID);
        loginRestoreButton = findViewById(R.id.loginRestoreID);
        loginRestoreButton.setOnClickListener(new BuyVipClickListener(this, 0));
        estimatedValidityView = findViewById(R.id.estimatedValidityTextID);

        //会员类型
        skuGroup = findViewById(R.id.skuGroupID);
        oneMonthRadioButton = findViewById(R.id.oneMonthSku);
        oneYearRadioButton = findViewById(R.id.oneYearSku);
        foreverRadioButton = findViewById(R.id.foreverSku);

        // The listener is attached before the default check below, so selecting one month runs it
        // for the initial state too.
        skuGroup.setOnCheckedChangeListener(new LoginModeListener(this, 0));
        View.OnClickListener skuClickListener = new BuyVipClickListener(this, 1);
        oneMonthRadioButton.setOnClickListener(skuClickListener);
        oneYearRadioButton.setOnClickListener(skuClickListener);
        foreverRadioButton.setOnClickListener(skuClickListener);

        skuGroup.check(R.id.oneMonthSku);

        /**
         * 支付方式
         */

        wechatGroup = findViewById(R.id.wechatGroupID);
        alipayGroup = findViewById(R.id.alipayGroupID);

        wechatGroup.setOnClickListener(new BuyVipMenuClickListener(this, 3));

        alipayGroup.setOnClickListener(new BuyVipMenuClickListener(this, 4));

        //协议按钮
        termOfUseBtn = findViewById(R.id.termofuseID);
        privacyBtn = findViewById(R.id.privacyID);

        termOfUseBtn.setText("会员用户协议");

        termOfUseBtn.setOnClickListener(new BuyVipMenuClickListener(this, 5));

        privacyBtn.setOnClickListener(new BuyVipMenuClickListener(this, 0));

        RMSkuCache cache = RMSkuCache.loadFromCache();
        // With no cache, a SKU request is sent and the labels keep their layout text. Otherwise
        // each label is price plus duration: a curPrice of 18 with durationTitle T becomes
        // "18.00元/1T", while the forever label has no "1".
        if(cache == null) {
            RMServerAPI.RequestSkuInfo(new SkuRequestCallback());
        }
        else{
            RMSkuInfo oneMonthSkuInfo = cache.getOneMonthSku();
            RMSkuInfo oneYearSkuInfo = cache.getOneYearSku();
            RMSkuInfo foreverSkuInfo = cache.getForeverSku();

            if(oneMonthSkuInfo != null){
                String title = String.format("%.2f",oneMonthSkuInfo.curPrice);
                title += "元/1" + oneMonthSkuInfo.durationTitle;

                oneMonthRadioButton.setText(title);
            }

            if(oneYearSkuInfo != null){
                String title = String.format("%.2f",oneYearSkuInfo.curPrice);
                title += "元/1" + oneYearSkuInfo.durationTitle;

                oneYearRadioButton.setText(title);
            }

            if(foreverSkuInfo != null){
                String title = String.format("%.2f",foreverSkuInfo.curPrice);
                title += "元/" + foreverSkuInfo.durationTitle;

                foreverRadioButton.setText(title);
            }
            refreshEstimatedValidity();
        }
        refreshEstimatedValidity();
        refreshAccountStatus();

        if(titleTextView != null) {
            titleTextView.setText("高级版会员");
        }

        IntentFilter intentFilter = new IntentFilter();
        // Listens for the two pay-result actions. Non-exported registration keeps broadcasts from
        // other apps out; API 33 and above use the platform flag, while older releases go through
        // ContextCompat.
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPaySucced");
        intentFilter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_WechatPayFailed");
        payResultReceiver = new NoticeReceiver(0, this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Refreshes on every start so a login made elsewhere shows up. The login check is
        // one-shot: the flag is cleared after the request is sent, so later starts skip it until
        // the flag is set again.
        refreshAccountStatus();
        if(ActivityUtils.shouldCheckLogin) {
            SignatureUtil dataUtils = new SignatureUtil(5);
            RMServerAPI.checkUserLoginfo(new BuyVipUserInfoCallback(this, dataUtils, false));
            ActivityUtils.shouldCheckLogin = false;
        }
    }

    @Override
    public final void onDestroy() {
        // Queued messages are removed first so none reach the handler after destruction. The
        // dialogs are dismissed through runOnUiThread, and the receiver is unregistered before
        // super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
        runOnUiThread(() -> {
            if (orderDialog != null) {
                orderDialog.dismiss();
                orderDialog = null;
            }
        });
        if(payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
        super.onDestroy();
    }
}
