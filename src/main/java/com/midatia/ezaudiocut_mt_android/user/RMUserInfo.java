/*
 * Holds a user's account data, including the login time in seconds, a token, VIP end and server
 * time ticks and a past purchase flag, with a response wrapper and a success or failure callback.
 */
package com.midatia.ezaudiocut_mt_android.user;

public class RMUserInfo {
    public String userName;
    public String phone;
    public String uuid;
    public long loginTimeTickSec;//上次登陆的时间,单位秒
    public String loginDate;//上次登陆的日期
    public int canBuyDay;//能购买商品的日期
    public String token;
    public long vipEndDateTick;//vip结束日期
    public long curTimeTick;//服务器当前时间
    public boolean everBuyVip;//是否购买过商品

    public static class RMUserInfoResponse {
        public RMUserInfo data;
        public RMAPIError error;
        public int status;
    }

    public interface RMUserInfoCallback {
        void requestSucceed(RMUserInfoResponse json);
        void requestFailed(Exception e);
    }

}
