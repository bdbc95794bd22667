/*
 * Describes one purchase order as public fields and orders such records by creation time through
 * Comparable. A nested wrapper carries a status, a list of records and an error, and a nested
 * callback delivers that wrapper or an exception. Sorting the list by natural order puts the
 * record with the smallest createDateTick first.
 */
package com.midatia.RMAPI;

import java.util.List;

public class RMVipInfo implements Comparable<RMVipInfo> {
    public String orderID; /*订单号*/
    public String userID; /*用户ID*/
    public String skuID; /*Sku ID*/
    public String skuName; /*Sku名称*/
    public String skuDesc; /*Sku描述*/
    public float payPrice; /*支付总金额*/
    public int skuDurationDay; /*VIP天数*/
    public long createDateTick; /*创建UTC时间戳*/
    public String payUUID; /*付款UUID*/
    public int payType; /*支付类型*/
    public int payStatus; /*支付状态*/

    public long skuStartDateTick; /*商品有效期起始日期*/
    public long skuEndDateTick; /*商品有效期终止日期*/

    /**
     * Leaves every field at its Java default of null, 0 or 0.0, so values must be assigned after
     * construction.
     */
    public RMVipInfo() {

    }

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
    public int compareTo(RMVipInfo o) {
        // Ascending by createDateTick through Long.compare, which avoids the overflow that
        // subtracting two longs could cause: tick 100 compared with tick 200 gives a negative
        // result.
        return Long.compare(this.createDateTick, o.createDateTick);
    }

    public static class RMVipInfoResponse {
        public int status; /*返回状态*/
        public List<RMVipInfo> data; /*返回数据*/
        public RMAPIError error; /*错误数据*/
    }

    public interface RMVipInfoCallback {
        public void requestFailed(Exception e);
        public void requestSucceed(RMVipInfoResponse response);
    }
}
