/*
 * Drives the VIP purchase screen under Robolectric against an RMServerStandIn that setUp starts
 * and tearDown stops around every test. setUp marks the privacy agreement as accepted in the
 * "appInfo" prefs before calling initializeApp. It then takes the app's audioPlayerHelper as the
 * UserSession whose VIP state the tests check, and resets the user info so each test begins signed
 * out. The two payment tests log in through AccountScreensTest.logIn and wait for the SKU cache to
 * load before tapping a payment group. They then follow what that tap produces: a toast, or a
 * started pay activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import static com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.midatia.RMAPI.RMSkuCache;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.wxapi.WXPayEntryActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rmserver.RMServerStandIn;
import session.UserSession;
import util.ActivityUtils;

/** Buying VIP: a guest is sent to login first; a cancelled Alipay payment or a missing WeChat leaves the user without VIP. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
    static final String PHONE = "13600136000";
    RMServerStandIn server;
    UserSession session;

    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // commit writes the flag synchronously, so initializeApp on the next line already sees the
        // agreement.
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        session = app.audioPlayerHelper;
        // The reset comes after initializeApp, so a login left by an earlier test or restored
        // during initialization does not carry into this one.
        UserSession.resetUserInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guestIsSentToLogin() {
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        // No login has happened, so the tap is expected to start login instead of a payment.
        activity.alipayGroup.performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The screen must start login for a result with this exact request code; changing the code
        // in BuyVipActivity means changing it here too.
        assertEquals(2001, login.requestCode);
    }

    @Test
    public void cancelledAlipayPaymentLeavesVipUnpaid() throws Exception {
        AccountScreensTest.logIn(server, PHONE);
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        // Tapping before the SKU list is cached would test a screen with nothing to buy, so
        // waitFor polls until loadFromCache returns non-null.
        waitFor(() -> RMSkuCache.loadFromCache() != null);
        activity.alipayGroup.performClick();
        // The payment outcome arrives asynchronously as a toast, so the test polls the latest
        // toast for this exact text rather than asserting once.
        waitFor(() -> "\u7528\u6237\u4e2d\u9014\u53d6\u6d88".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isVip());
        // The screen stays open after the cancel, so the user can still pick another way to pay.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatPayWithoutWeChatTellsTheUserAndLeavesVipUnpaid() throws Exception {
        AccountScreensTest.logIn(server, PHONE);
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        waitFor(() -> RMSkuCache.loadFromCache() != null);
        activity.wechatGroup.performClick();
        // The pay intent is started asynchronously after the order step; peek leaves it queued, so
        // the get on the next line can still read it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the pay activity is built
        // by hand from the captured intent.
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertEquals("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u4f7f\u7528\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f",
                ((TextView) wechat.findViewById(R.id.contentTextID)).getText().toString());
        // The shared pending flag in ActivityUtils is expected back at false once the pay screen
        // has reported the missing app.
        assertFalse(ActivityUtils.wechatPayPending);
        assertFalse(session.isVip());
    }
}
