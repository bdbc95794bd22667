package com.midatia.RMAPI;

/**
 * Order record with price and dates kept as strings, unlike the float and tick fields of
 * RMVipInfo. A new field must also be added to toString to appear in logs.
 */
public class RMOrderInfo {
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

    @Override
    public String toString() {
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

    public static class RMOrderInfoResponse{
        public RMOrderInfo data;
        public RMAPIError error;
        public int status;
    }

    public interface RMOrderInfoCallback {
        void requestSucceed(RMOrderInfoResponse json);
        void requestFailed(Exception e);
    }

}
