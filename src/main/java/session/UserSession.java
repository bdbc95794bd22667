package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.Date;
import java.util.UUID;

/**
 * The signed-in account as the server last reported it, kept in the "userInfo" prefs so it
 * survives a restart. VIP state comes only from the server's reply (vipEndDateTick, seconds).
 */
public class UserSession {
    public SharedPreferences prefs;
    public String deviceId;
    public String token;
    public String userName;
    public String phoneNumber;
    public boolean premium;
    public Date expireDate;
    public int canBuyDay;
    public int loginType;
    public Date lastCheckDate;
    public boolean fastCheck;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        deviceId = prefs.getString("deviceID", null);
        // The device id is made once and kept for every later request.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceID", deviceId).apply();
        }
        token = prefs.getString("token", "");
        userName = prefs.getString("userName", "");
        phoneNumber = prefs.getString("phone", "");
        premium = prefs.getBoolean("premium", false);
        expireDate = new Date(prefs.getLong("expireDate", 0));
        canBuyDay = prefs.getInt("canBuyDay", 0);
        loginType = prefs.getInt("lastLoginType", 0);
        // A restored session is checked with the server on the first isLoginValid.
        lastCheckDate = new Date(0);
        fastCheck = false;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    // A VIP whose end date has passed is no longer VIP.
    public boolean isVip() {
        return premium && expireDate.getTime() > System.currentTimeMillis();
    }

    // Logged in with an active VIP: the free-user limits do not apply.
    public boolean isUserValid() {
        return isLoggedIn() && isVip();
    }

    // The server says how many more days may be bought (none left after a forever plan).
    public boolean canPurchase() {
        return canBuyDay > 0;
    }

    // Active VIP that ends within 7 days.
    public boolean isExpiringSoon() {
        long left = expireDate.getTime() - System.currentTimeMillis();
        return premium && left > 0 && left < 7L * 24 * 3600 * 1000;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(userName) ? getUserDetail() : userName;
    }

    // The phone number with its middle four digits hidden: 138****1234.
    public String getUserDetail() {
        if (phoneNumber == null || phoneNumber.length() < 11) {
            return phoneNumber == null ? "" : phoneNumber;
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * Takes the server's user reply (login or recheck) and saves it. A reply without a token keeps
     * the current one.
     */
    public void setUserInfo(RMUserInfo info) {
        if (!TextUtils.isEmpty(info.token)) {
            token = info.token;
        }
        userName = info.userName;
        phoneNumber = info.phone;
        premium = info.everBuyVip;
        expireDate = new Date(info.vipEndDateTick * 1000L);
        canBuyDay = info.canBuyDay;
        lastCheckDate = new Date();
        fastCheck = false;
        prefs.edit().putString("token", token).putString("userName", userName)
                .putString("phone", phoneNumber).putBoolean("premium", premium)
                .putLong("expireDate", expireDate.getTime()).putInt("canBuyDay", canBuyDay).apply();
    }

    // A failed recheck keeps the account but asks again after 10 s instead of 10 min.
    public void handleCheckFailed() {
        lastCheckDate = new Date();
        fastCheck = true;
    }

    // Logout: forgets the account, keeps the device id and the last login type.
    public static void resetUserInfo() {
        UserSession s = EZAudioCutMTAPP.instance.audioPlayerHelper;
        s.token = "";
        s.userName = "";
        s.phoneNumber = "";
        s.premium = false;
        s.expireDate = new Date(0);
        s.canBuyDay = 0;
        s.fastCheck = false;
        s.prefs.edit().remove("token").remove("userName").remove("phone").remove("premium")
                .remove("expireDate").remove("canBuyDay").apply();
    }
}
