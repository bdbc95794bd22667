package com.midatia.ezaudiocut_mt_android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rmserver.RMServerStandIn;
import session.UserSession;

/** The signed-in user's account screens: logout, renaming and a new password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    static final String PHONE = "13700137000";
    RMServerStandIn server;
    EZAudioCutMTAPP app;
    UserSession session;

    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        session = app.audioPlayerHelper;
        CompletableFuture<RMMMSCode.RMMMSCodeResponse> sent = new CompletableFuture<>();
        RMServerAPI.SendMMSCode(PHONE, new RMMMSCode.RMMMSCodeCallback() {
            public void requestSucceed(RMMMSCode.RMMMSCodeResponse r) { sent.complete(r); }
            public void requestFailed(Exception e) { sent.completeExceptionally(e); }
        });
        sent.get(15, TimeUnit.SECONDS);
        CompletableFuture<RMUserInfo.RMUserInfoResponse> login = new CompletableFuture<>();
        RMServerAPI.LoginOrNewWithMMSCode(PHONE, server.smsCode(PHONE), into(login));
        session.setUserInfo(login.get(15, TimeUnit.SECONDS).data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static RMUserInfo.RMUserInfoCallback into(CompletableFuture<RMUserInfo.RMUserInfoResponse> reply) {
        return new RMUserInfo.RMUserInfoCallback() {
            public void requestFailed(Exception e) { reply.completeExceptionally(e); }
            public void requestSucceed(RMUserInfo.RMUserInfoResponse r) { reply.complete(r); }
        };
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void logoutEndsTheSession() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.logoutView.getVisibility());
        activity.logoutView.performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(View.VISIBLE, activity.loginButton.getVisibility());
        Intent notice = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice", notice.getAction());
    }

    @Test
    public void newNameIsSavedOnTheServer() throws Exception {
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
        activity.userNameField.setText(" Tom ");
        assertTrue(activity.okButton.isEnabled());
        activity.okButton.performClick();
        waitFor(() -> "Tom".equals(session.userName));
        assertFalse(activity.okButton.isEnabled());
        CompletableFuture<RMUserInfo.RMUserInfoResponse> check = new CompletableFuture<>();
        RMServerAPI.checkUserLoginfo(into(check));
        assertEquals("Tom", check.get(15, TimeUnit.SECONDS).data.userName);
    }

    @Test
    public void newPasswordNeedsTwoMatchingEntriesAndTheSmsCode() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        activity.page1View.password1Field.setText("abc12");
        activity.page1View.password2Field.setText("abc12");
        activity.page1View.nextButton.performClick();
        assertEquals(0, activity.currentPage);
        activity.page1View.password1Field.setText("secret12");
        activity.page1View.password2Field.setText("secret12");
        activity.page1View.nextButton.performClick();
        assertEquals(1, activity.currentPage);
        waitFor(() -> server.smsCode(PHONE) != null);

        activity.page2View.codeField.setText(server.smsCode(PHONE));
        activity.page2View.okButton.performClick();
        waitFor(activity::isFinishing);
        CompletableFuture<RMUserInfo.RMUserInfoResponse> login = new CompletableFuture<>();
        RMServerAPI.loginWithPassword(PHONE, "secret12", into(login));
        assertEquals(0, login.get(15, TimeUnit.SECONDS).status);
    }
}
