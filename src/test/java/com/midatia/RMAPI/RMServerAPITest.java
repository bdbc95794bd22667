/*
 * Signs in by SMS code through RMServerAPI against the server from RMServerStandIn.start(), then
 * checks the session, the stored phone number and the VIP state after an order. Each
 * callback-based request is turned into a CompletableFuture and awaited, so the tests read as
 * straight-line code. logInWithSmsCode is the shared sign-in that the later steps depend on.
 */
package com.midatia.RMAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.project.UserLoginChecker;
import rmserver.RMServerStandIn;
import session.UserSession;

/**
 * Sign-in by SMS code and the VIP state, through RMServerAPI against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RMServerAPITest {
    static final String PHONE = "13800138000";
    RMServerStandIn server;
    UserSession session;

    /**
     * Starts a fresh server for each test and points EZAudioCutMTAPP.instance at Robolectric's
     * application. A UserSession is stored in audioPlayerHelper if none exists, and the tests use
     * that same session object.
     */
    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        EZAudioCutMTAPP app = (EZAudioCutMTAPP) RuntimeEnvironment.getApplication();
        EZAudioCutMTAPP.instance = app;
        if (app.audioPlayerHelper == null) {
            app.audioPlayerHelper = new UserSession(app);
        }
        session = app.audioPlayerHelper;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The 20-second limit makes a callback that never fires fail the test instead of hanging it.
     */
    static <T> T await(CompletableFuture<T> reply) throws Exception {
        return reply.get(20, TimeUnit.SECONDS);
    }

    /**
     * Completes the future on success, or completes it exceptionally so that await rethrows the
     * request's error.
     */
    static RMUserInfo.RMUserInfoCallback into(CompletableFuture<RMUserInfo.RMUserInfoResponse> reply) {
        return new RMUserInfo.RMUserInfoCallback() {
            public void requestFailed(Exception e) { reply.completeExceptionally(e); }
            public void requestSucceed(RMUserInfo.RMUserInfoResponse r) { reply.complete(r); }
        };
    }

    /**
     * Requests a code for PHONE, reads the code the server issued, signs in with it and stores the
     * returned user data in the session. Status 0 is expected for both replies.
     */
    void logInWithSmsCode() throws Exception {
        CompletableFuture<RMMMSCode.RMMMSCodeResponse> sent = new CompletableFuture<>();
        RMServerAPI.SendMMSCode(PHONE, new RMMMSCode.RMMMSCodeCallback() {
            public void requestSucceed(RMMMSCode.RMMMSCodeResponse r) { sent.complete(r); }
            public void requestFailed(Exception e) { sent.completeExceptionally(e); }
        });
        // The code has to be issued before the login step can fetch it from the server.
        assertEquals(0, await(sent).status);
        CompletableFuture<RMUserInfo.RMUserInfoResponse> login = new CompletableFuture<>();
        RMServerAPI.LoginOrNewWithMMSCode(PHONE, server.smsCode(PHONE), into(login));
        RMUserInfo.RMUserInfoResponse reply = await(login);
        assertEquals(0, reply.status);
        session.setUserInfo(reply.data);
    }

    @Test
    public void smsCodeSignsUpAndKeepsTheSession() throws Exception {
        CompletableFuture<RMUserInfo.RMUserInfoResponse> wrong = new CompletableFuture<>();
        // A code the server did not issue is answered with status 1, not with a request failure.
        RMServerAPI.LoginOrNewWithMMSCode(PHONE, "000000", into(wrong));
        assertEquals(1, await(wrong).status);

        logInWithSmsCode();
        assertTrue(session.isLoggedIn());
        // The session shows the number with its middle four digits masked.
        assertEquals("138****8000", session.getUserDetail());
        // A new UserSession built from the application still has the phone number, so it was
        // stored beyond the in-memory session.
        assertEquals(PHONE, new UserSession(RuntimeEnvironment.getApplication()).phoneNumber);

        CompletableFuture<RMUserInfo.RMUserInfoResponse> check = new CompletableFuture<>();
        // The server also recognizes the signed-in user and returns the same phone.
        RMServerAPI.checkUserLoginfo(into(check));
        assertEquals(PHONE, await(check).data.phone);
    }

    @Test
    public void vipStaysUnpaidAfterAnOrder() throws Exception {
        logInWithSmsCode();
        CompletableFuture<RMOrderInfo.RMOrderInfoResponse> order = new CompletableFuture<>();
        // An order is created but never paid, so the VIP list below still shows payStatus 0.
        RMServerAPI.requestSignOrder("A1002", 1, new RMOrderInfo.RMOrderInfoCallback() {
            public void requestSucceed(RMOrderInfo.RMOrderInfoResponse r) { order.complete(r); }
            public void requestFailed(Exception e) { order.completeExceptionally(e); }
        });
        assertNotNull(await(order).data.orderID);

        CompletableFuture<RMVipInfo.RMVipInfoResponse> list = new CompletableFuture<>();
        RMServerAPI.queryBuyVipInfos(new RMVipInfo.RMVipInfoCallback() {
            public void requestFailed(Exception e) { list.completeExceptionally(e); }
            public void requestSucceed(RMVipInfo.RMVipInfoResponse r) { list.complete(r); }
        });
        assertEquals(0, await(list).data.get(0).payStatus);

        CompletableFuture<RMUserInfo.RMUserInfoResponse> check = new CompletableFuture<>();
        RMServerAPI.checkUserLoginfo(into(check));
        // The session is refreshed from the server's latest user data before the VIP and
        // login-validity checks.
        session.setUserInfo(await(check).data);
        assertFalse(session.isVip());
        assertFalse(UserLoginChecker.isLoginValid());
    }
}
