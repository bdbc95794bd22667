/*
 * Holds a user's profile, token and VIP timing as public fields with no behavior; a nested wrapper
 * pairs a status, one such user and an error, and a nested callback delivers that wrapper or an
 * exception.
 */
package com.midatia.RMAPI;

public class RMUserInfo {
    public String userName; /*用户名称*/
    public String uuid; /*用户UUID*/
    public String phone; /*手机号*/
    public String loginDate; /*登陆时间*/
    public long loginTimeTickSec; /*登录UTC时间*/
    public String token; /*用于校验用户的信息的Token*/
    public boolean everBuyVip; /*用户是否购买过VIP*/
    public long vipEndDateTick; /*用户VIP结束时间UTC*/
    public long curTimeTick; /*当前UTC*/
    public int canBuyDay; /*可以购买vip时间*/

    public interface RMUserInfoCallback {
        public void requestFailed(Exception e);
        public void requestSucceed(RMUserInfoResponse response);
    }

    public static class RMUserInfoResponse {
        public int status; /*返回状态*/
        public RMUserInfo data; /*返回数据*/
        public RMAPIError error; /*错误数据*/
    }
}
