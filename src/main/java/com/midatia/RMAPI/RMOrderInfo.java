/*
 * Order record that crosses Android component boundaries as a Parcelable. Its nineteen string
 * fields are written out by writeToParcel and rebuilt by the Parcel constructor through CREATOR,
 * so both sides must list the fields in the same order. RMOrderInfoResponse wraps one order with
 * an error and status, and RMOrderInfoCallback delivers either that response or the exception that
 * stopped the request.
 */
package com.midatia.RMAPI;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order record with price and dates kept as strings, unlike the float and tick fields of
 * RMVipInfo. A new field must also be added to toString to appear in logs.
 */
public class RMOrderInfo implements Parcelable {
    public String orderID;//订单ID
    public String userID;
    public String skuID;//商品规格号
    public String skuName;//商品名称
    public String skuDesc;//商品描述
    public String payPrice;//支付价格
    public String createDate;//订单生成日期
    public String InvalidDate;//订单失效日期
    public String payUUID;
    public String payType;//支付方式
    public String payStatus;//支付状态
    public String signedPreOrderInfo;//预下单信息
    // WeChat Pay's signed request, copied as given into its PayReq
    public String wechatpay_appid;
    public String wechatpay_partnerid;
    public String wechatpay_prepayid;
    public String wechatpay_package;
    public String wechat_noncestr;
    public String wechat_timestamp;
    public String wechat_sign;

    /**
     * Leaves every field null, so callers fill them one by one.
     */
    public RMOrderInfo() {
    }

    // Handed to WXPayEntryActivity in the extras; the fields travel in declaration order.
    protected RMOrderInfo(Parcel in) {
        orderID = in.readString();
        userID = in.readString();
        skuID = in.readString();
        skuName = in.readString();
        skuDesc = in.readString();
        payPrice = in.readString();
        createDate = in.readString();
        InvalidDate = in.readString();
        payUUID = in.readString();
        payType = in.readString();
        payStatus = in.readString();
        signedPreOrderInfo = in.readString();
        wechatpay_appid = in.readString();
        wechatpay_partnerid = in.readString();
        wechatpay_prepayid = in.readString();
        wechatpay_package = in.readString();
        wechat_noncestr = in.readString();
        wechat_timestamp = in.readString();
        wechat_sign = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array order must match the reads in the Parcel constructor one for one. A field
        // added or moved on only one side shifts every later value into the wrong field, without
        // any error. Null fields are fine, since writeString accepts null and readString returns
        // it.
        for (String s : new String[]{orderID, userID, skuID, skuName, skuDesc, payPrice, createDate,
                InvalidDate, payUUID, payType, payStatus, signedPreOrderInfo, wechatpay_appid,
                wechatpay_partnerid, wechatpay_prepayid, wechatpay_package, wechat_noncestr,
                wechat_timestamp, wechat_sign}) {
            dest.writeString(s);
        }
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android finds the unparceling factory through this static field, and it must be named
     * CREATOR.
     */
    public static final Creator<RMOrderInfo> CREATOR = new Creator<RMOrderInfo>() {
        @Override
        public RMOrderInfo createFromParcel(Parcel in) {
            return new RMOrderInfo(in);
        }

        @Override
        public RMOrderInfo[] newArray(int size) {
            return new RMOrderInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the first twelve fields and leaves out the seven WeChat payment fields.
        return "RMOrderInfo{" +
                "orderID='" + orderID + '\'' +
                ", userID='" + userID + '\'' +
                ", skuID='" + skuID + '\'' +
                ", skuName='" + skuName + '\'' +
                ", skuDesc='" + skuDesc + '\'' +
                ", payPrice='" + payPrice + '\'' +
                ", createDate='" + createDate + '\'' +
                ", InvalidDate='" + InvalidDate + '\'' +
                ", payUUID='" + payUUID + '\'' +
                ", payType='" + payType + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", signedPreOrderInfo='" + signedPreOrderInfo + '\'' +
                '}';
    }

    /**
     * Envelope for one order, with the same data, error and status shape as the other Response
     * classes.
     */
    public static class RMOrderInfoResponse{
        public RMOrderInfo data;
        public RMAPIError error;
        public int status;
    }

    /**
     * Exactly one of the two methods is expected per request: the parsed response on success, or
     * the exception on failure.
     */
    public interface RMOrderInfoCallback {
        void requestSucceed(RMOrderInfoResponse json);
        void requestFailed(Exception e);
    }

}
