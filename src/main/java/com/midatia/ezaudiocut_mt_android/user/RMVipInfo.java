/*
 * Holds one paid order record with its product, price, payment type and status, and the start and
 * end ticks of the period it covers. Records compare by creation tick, so a sorted list puts the
 * earliest order first. The nested response wrapper carries a list of these records with an error
 * and status, delivered through the callback interface.
 */
package com.midatia.ezaudiocut_mt_android.user;

import java.util.List;

public class RMVipInfo implements Comparable<RMVipInfo> {
    public String orderID;//订单ID
    public String userID;
    public String skuID;//商品规格号
    public String skuName;//商品名称
    public String skuDesc;//商品描述
    public float payPrice;//支付价格
    public int skuDurationDay;//支付天数
    public long createDateTick;//支付生成的时间
    public String payUUID;
    public int payType;//支付方式
    public int payStatus;//支付状态
    public long skuStartDateTick;//商品生效购买时间开始
    public long skuEndDateTick;//商品生效购买时间结束

    @Override
    public String toString() {
        return "RMVipInfo{" +
                "orderID='" + orderID + '\'' +
                ", userID='" + userID + '\'' +
                ", skuID='" + skuID + '\'' +
                ", skuName='" + skuName + '\'' +
                ", skuDesc='" + skuDesc + '\'' +
                ", payPrice=" + payPrice +
                ", skuDurationDay=" + skuDurationDay +
                ", createDateTick=" + createDateTick +
                ", payUUID='" + payUUID + '\'' +
                ", payType=" + payType +
                ", payStatus=" + payStatus +
                ", skuStartDateTick=" + skuStartDateTick +
                ", skuEndDateTick=" + skuEndDateTick +
                '}';
    }

    @Override
    public int compareTo(RMVipInfo vipInfo) {
        // Narrows the long difference to int: ticks 100 and 40 give 60, so the first sorts after
        // the second. Differences outside the int range wrap, e.g. a gap of 4294967296 yields 0
        // and the two records compare as equal.
        return (int)(this.createDateTick - vipInfo.createDateTick);
    }

    public static class RMVipInfoResponse{
        public List<RMVipInfo> data;
        public RMAPIError error;
        public int status;
    }

    public interface RMVipInfoCallback {
        void requestSucceed(RMVipInfoResponse json);
        void requestFailed(Exception e);
    }

}
