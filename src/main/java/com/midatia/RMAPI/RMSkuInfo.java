/*
 * Carries one purchasable SKU as plain public fields, filled by a ten-argument constructor and
 * read or changed either directly or through matching getters and setters. The class is
 * Serializable, so an instance can go through Java serialization whole. A nested response type
 * groups a status, a list of these SKUs and an error object. A nested callback interface hands
 * that response, or an exception, back to the code that made the request.
 */
package com.midatia.RMAPI;

import java.io.Serializable;
import java.util.List;

/**
 * sku详细信息类
 */
public class RMSkuInfo implements Serializable {
    public String uuid; /*sku uuid*/
    public String skuID; /*sku id*/
    public String skuName; /*sku名称*/
    public String skuDescribes; /*sku描述*/
    public float price; /*sku原价*/
    public float curPrice; /*sku当前价格*/
    public int durationType; /*sku时长类型*/
    public boolean enable; /*当前sku是否可用*/
    public int recycleType; /*sku回收类型*/
    public String durationTitle; /*sku时长标题*/

    /**
     * Copies the ten arguments into fields in declaration order with no checks, so null strings
     * and any float price are stored as given; price and curPrice are kept apart and nothing here
     * compares them.
     */
    public RMSkuInfo(
            String uuid,
            String skuID,
            String skuName,
            String skuDescribes,
            float price,
            float curPrice,
            int durationType,
            boolean enable,
            int recycleType,
            String durationTitle
    ) {
        this.uuid = uuid;
        this.skuID = skuID;
        this.skuName = skuName;
        this.skuDescribes = skuDescribes;
        this.price = price;
        this.curPrice = curPrice;
        this.durationType = durationType;
        this.enable = enable;
        this.recycleType = recycleType;
        this.durationTitle = durationTitle;
    }

    /**
     * Each accessor reads or writes the same public field, so a change made through a setter
     * cannot be told apart from one made directly on the field.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSkuID() {
        return skuID;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuDescribes() {
        return skuDescribes;
    }

    public void setSkuDescribes(String skuDescribes) {
        this.skuDescribes = skuDescribes;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(float curPrice) {
        this.curPrice = curPrice;
    }

    public int getDurationType() {
        return durationType;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRecycleType() {
        return recycleType;
    }

    public void setRecycleType(int recycleType) {
        this.recycleType = recycleType;
    }

    public String getDurationTitle() {
        return durationTitle;
    }

    public void setDurationTitle(String durationTitle) {
        this.durationTitle = durationTitle;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers and the boolean print bare, so
        // a null name appears as 'null' inside quotes.
        return "RMSkuInfo{" +
                "uuid='" + uuid + '\'' +
                ", skuID='" + skuID + '\'' +
                ", skuName='" + skuName + '\'' +
                ", skuDescribes='" + skuDescribes + '\'' +
                ", price=" + price +
                ", curPrice=" + curPrice +
                ", durationType=" + durationType +
                ", enable=" + enable +
                ", recycleType=" + recycleType +
                ", durationTitle='" + durationTitle + '\'' +
                '}';
    }

    /**
     * 请求RMSkuInfo的返回结果
     */
    public static class RMSkuInfoResponse {
        /**
         * The status code, SKU list and error object are public and independent, and nothing in
         * this class keeps them consistent with one another.
         */
        public int status; /*返回状态*/
        public List<RMSkuInfo> data; /*返回数据*/
        public RMAPIError error; /*错误数据*/
    }

    /**
     * sku请求回调
     */
    public interface RMSkuRequestCallback {
        /**
         * requestSucceed receives the whole wrapper, so its status and error still need reading;
         * requestFailed gets an Exception instead of a response.
         */
        public void requestSucceed(RMSkuInfoResponse response);
        public void requestFailed(Exception e);
    }
}
