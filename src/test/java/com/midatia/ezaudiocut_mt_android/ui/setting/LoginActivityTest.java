/*
 * Tests the login screen against an RMServerStandIn that setUp starts and tearDown stops. setUp
 * accepts privacy and initializes the app before building a fresh LoginActivity for each test. The
 * tests drive its fields and buttons directly, then ask the server which SMS codes it issued. They
 * also read the signed-in state and prefs from the app's audioPlayerHelper.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import static com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rmserver.RMServerStandIn;

/** The login screen: the code is only sent for a valid phone with the agreement ticked; SMS code login signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String PHONE = "13900139000";
    RMServerStandIn server;
    EZAudioCutMTAPP app;
    LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeIsNotSentWithoutAgreementOrForABadPhone() throws Exception {
        activity.phoneField.setText(PHONE);
        // The agreement box is still unticked here, so this first tap must not request a code.
        activity.sendSmsCodeButton.performClick();
        activity.agreeCheckBox.setChecked(true);
        // With the box now ticked, this number is one the screen is expected to reject before any
        // request.
        activity.phoneField.setText("12900139000");
        activity.sendSmsCodeButton.performClick();
        // There is no event to wait for when nothing should happen, so a fixed pause gives any
        // stray request time to reach the server before the checks.
        Thread.sleep(300);
        assertNull(server.smsCode(PHONE));
        assertNull(server.smsCode("12900139000"));
    }

    @Test
    public void smsCodeLoginSignsIn() {
        // Seeding 1 lets the later check for 0 prove that the SMS login overwrote the saved login
        // type.
        app.audioPlayerHelper.prefs.edit().putInt("lastLoginType", 1).commit();
        activity.agreeCheckBox.setChecked(true);
        activity.phoneField.setText(PHONE);
        activity.sendSmsCodeButton.performClick();
        // The code request runs asynchronously; the server only knows the code once it has
        // arrived.
        waitFor(() -> server.smsCode(PHONE) != null);

        activity.smsCodeField.setText(server.smsCode(PHONE));
        activity.loginBtn.performClick();
        // Sign-in completes asynchronously, and the screen finishes only after it, so the two
        // waits run in this order.
        waitFor(() -> app.audioPlayerHelper.isLoggedIn());
        waitFor(() -> activity.isFinishing());
        assertEquals(PHONE, app.audioPlayerHelper.phoneNumber);
        assertEquals(0, app.audioPlayerHelper.prefs.getInt("lastLoginType", -1));
        boolean noticed = false;
        // Scans every broadcast the app sent; |= keeps the result true once the login notice
        // action has been seen.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            noticed |= "com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice".equals(i.getAction());
        }
        assertTrue(noticed);
        // A freshly signed-in account is expected not to be VIP.
        assertFalse(app.audioPlayerHelper.isVip());
    }
}
