/*
 * Seven Robolectric tests work the account screens against an RMServerStandIn started before each
 * test and stopped after. Setup stores privacy consent, initialises the app and signs the fixed
 * phone in by SMS code, so every screen opens with a logged-in UserSession. The tests call
 * RMServerAPI directly, waiting on CompletableFutures with a 15 s limit, to prepare or verify
 * server state. Through the screens they check logout, refresh, the purchase list, renaming, the
 * two-step password reset and spinner handling on an empty reply.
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
import android.view.View;
import android.widget.TextView;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.RMAPI.RMOrderInfo;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import dialog.LoadingDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rmserver.RMServerStandIn;
import session.UserSession;

/** The signed-in user's account screens: logout, refresh, renaming, a new password and the purchase history, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The one account every test signs in with and reads SMS codes for.
     */
    static final String PHONE = "13700137000";
    RMServerStandIn server;
    EZAudioCutMTAPP app;
    UserSession session;

    /**
     * The order matters: the server is started before the login requests, and the consent flag is
     * stored before initializeApp runs.
     */
    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        app = EZAudioCutMTAPP.instance;
        // commit() writes synchronously, so the flag is already stored when initializeApp is
        // called.
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        // The app's audioPlayerHelper is the UserSession that logIn fills and the tests check.
        session = app.audioPlayerHelper;
        logIn(server, PHONE);
    }

    /** Signs the phone in by SMS code against the stand-in and stores the user, as the login screen does. */
    static void logIn(RMServerStandIn server, String phone) throws Exception {
        CompletableFuture<RMMMSCode.RMMMSCodeResponse> sent = new CompletableFuture<>();
        RMServerAPI.SendMMSCode(phone, new RMMMSCode.RMMMSCodeCallback() {
            public void requestSucceed(RMMMSCode.RMMMSCodeResponse r) { sent.complete(r); }
            public void requestFailed(Exception e) { sent.completeExceptionally(e); }
        });
        sent.get(15, TimeUnit.SECONDS);
        CompletableFuture<RMUserInfo.RMUserInfoResponse> login = new CompletableFuture<>();
        RMServerAPI.LoginOrNewWithMMSCode(phone, server.smsCode(phone), into(login));
        EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(login.get(15, TimeUnit.SECONDS).data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adapts the callback to a future: a failure completes it exceptionally, so get rethrows the
     * failure wrapped in an ExecutionException.
     */
    static RMUserInfo.RMUserInfoCallback into(CompletableFuture<RMUserInfo.RMUserInfoResponse> reply) {
        return new RMUserInfo.RMUserInfoCallback() {
            public void requestFailed(Exception e) { reply.completeExceptionally(e); }
            public void requestSucceed(RMUserInfo.RMUserInfoResponse r) { reply.complete(r); }
        };
    }

    @Test
    public void logoutEndsTheSession() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.logoutView.getVisibility());
        activity.logoutView.performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(View.VISIBLE, activity.loginButton.getVisibility());
        // The last broadcast sent must be the logout notice.
        Intent notice = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice", notice.getAction());
    }

    @Test
    public void refreshShowsTheServersDataAtOnce() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The rename goes straight to the server, not through the screen, so the screen still
        // shows the old name until it refreshes.
        CompletableFuture<RMServerAPI.RMResponse> renamed = new CompletableFuture<>();
        RMServerAPI.modifyUserName("Jerry", new RMServerAPI.RMCallback() {
            public void requestFailed(Exception e) { renamed.completeExceptionally(e); }
            public void requestSucceed(RMServerAPI.RMResponse r) { renamed.complete(r); }
        });
        renamed.get(15, TimeUnit.SECONDS);
        // The refresh button must fetch the user again and show the new name; waitFor polls until
        // the text matches.
        activity.recoverIapButton.performClick();
        waitFor(() -> "Jerry".equals(activity.userNameText.getText().toString()));
    }

    @Test
    public void purchaseHistoryListsTheOrdersWithPlanAndPrice() throws Exception {
        // Places two orders, passing 3 with A1001 and 1 with A1002, so the history has two rows.
        for (String plan : new String[] {"A1001", "A1002"}) {
            CompletableFuture<RMOrderInfo.RMOrderInfoResponse> order = new CompletableFuture<>();
            RMServerAPI.requestSignOrder(plan, plan.equals("A1001") ? 3 : 1, new RMOrderInfo.RMOrderInfoCallback() {
                public void requestSucceed(RMOrderInfo.RMOrderInfoResponse r) { order.complete(r); }
                public void requestFailed(Exception e) { order.completeExceptionally(e); }
            });
            order.get(15, TimeUnit.SECONDS);
        }
        UserInfoActivity account = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        account.vipListView.performClick();
        // The click only starts an intent; the test builds the list activity from that same
        // intent.
        Intent open = shadowOf(account).getNextStartedActivity();
        BuyVipListActivity list = Robolectric.buildActivity(BuyVipListActivity.class, open).setup().get();
        // Waits until the items are loaded and the refresh spinner has stopped.
        waitFor(() -> list.items != null && !list.refreshLayout.isRefreshing());
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.listAdapter.getCount(); i++) {
            // Each row view is built straight from the adapter with no recycled view. Its title,
            // price and pay type are joined with spaces.
            View row = list.listAdapter.getView(i, null, list.listView);
            rows.add(((TextView) row.findViewById(R.id.titleID)).getText() + " " + ((TextView) row.findViewById(R.id.priceID)).getText()
                    + " " + ((TextView) row.findViewById(R.id.payTypeID)).getText());
        }
        // Compared as a set, so the order of the rows in the list does not matter; the prices are
        // 18.00 and 98.00.
        assertEquals(Set.of("\u4e00\u4e2a\u6708 18.00 \u5fae\u4fe1\u652f\u4ed8", "\u4e00\u5e74 98.00 \u652f\u4ed8\u5b9d"), rows);
    }

    @Test
    public void newNameIsSavedOnTheServer() throws Exception {
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
        // The surrounding spaces are expected to be trimmed: the session and the server both end
        // up with "Tom".
        activity.userNameField.setText(" Tom ");
        assertTrue(activity.okButton.isEnabled());
        activity.okButton.performClick();
        waitFor(() -> "Tom".equals(session.userName));
        // After a save the OK button is disabled again.
        assertFalse(activity.okButton.isEnabled());
        CompletableFuture<RMUserInfo.RMUserInfoResponse> check = new CompletableFuture<>();
        // Reads the user back from the server, so the name is checked there and not just in the
        // local session.
        RMServerAPI.checkUserLoginfo(into(check));
        assertEquals("Tom", check.get(15, TimeUnit.SECONDS).data.userName);
    }

    @Test
    public void newPasswordNeedsTwoMatchingEntriesAndTheSmsCode() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // Two matching five-character entries are still refused: the page stays at 0.
        activity.page1View.password1Field.setText("abc12");
        activity.page1View.password2Field.setText("abc12");
        activity.page1View.nextButton.performClick();
        assertEquals(0, activity.currentPage);
        activity.page1View.password1Field.setText("secret12");
        activity.page1View.password2Field.setText("secret12");
        activity.page1View.nextButton.performClick();
        // With "secret12" the screen moves to page 1, which also requests a code; the next line
        // waits until the server holds one.
        assertEquals(1, activity.currentPage);
        waitFor(() -> server.smsCode(PHONE) != null);

        // A wrong code must not leave the progress spinner showing.
        activity.page2View.codeField.setText("123");
        activity.page2View.okButton.performClick();
        assertFalse(activity.progressDialog.isShowing());
        activity.page2View.codeField.setText(server.smsCode(PHONE));
        activity.page2View.okButton.performClick();
        // The correct code completes the reset, and the activity finishes.
        waitFor(activity::isFinishing);
        CompletableFuture<RMUserInfo.RMUserInfoResponse> login = new CompletableFuture<>();
        // Logging in with the new password must succeed, with status 0.
        RMServerAPI.loginWithPassword(PHONE, "secret12", into(login));
        assertEquals(0, login.get(15, TimeUnit.SECONDS).status);
    }

    @Test
    public void codeRequestWithAnUnreadableReplyClosesTheSpinner() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        reset.progressDialog = LoadingDialog.create(reset).show();
        // Both code callbacks get a null response and must still close their screen's spinner.
        new SendCodeCallback(reset, true).requestSucceed(null);
        assertFalse(reset.progressDialog.isShowing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loadingDialog = LoadingDialog.create(login).show();
        new LoginCodeCallback(login).requestSucceed(null);
        assertFalse(login.loadingDialog.isShowing());
    }
}
