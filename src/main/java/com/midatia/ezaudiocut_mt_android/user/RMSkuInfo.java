/*
 * Describes one purchasable product SKU with ids, name, description, standard and current price,
 * duration type, sale flag, order handling type and a duration title. Fields are public and also
 * have plain getters and setters with no checks, so both routes reach the same state. Being
 * Serializable, instances are written into the SKU cache file as part of the cached list. The
 * nested response wrapper carries a list of these with an error and status, delivered through the
 * request callback.
 */
package com.midatia.ezaudiocut_mt_android.user;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping fields makes cache files written before the change fail to deserialize, and the cache
 * loader then returns null.
 */
public class RMSkuInfo implements Serializable{
    public String uuid;//商品UUID
    public String skuID;//商品规格号
    public String skuName;//商品名称
    public String skuDescribes;//商品描述
    public float price;//商品标准价格
    public float curPrice;//商品当前价格
    public int durationType;//时长类型
    public boolean enable;//商品当前是否可以能被卖
    public int recycleType;//订单处理方式
    public String durationTitle;

    /**
     * Arguments are assigned in declaration order; price and curPrice are both floats and easy to
     * swap at call sites.
     */
    public RMSkuInfo(String uuid, String skuID, String skuName, String skuDescribes, float price, float curPrice, int durationType, boolean enable, int recycleType, String durationTitle) {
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
     * Accessors below only read or write the matching public field; there is no validation, so
     * null names and negative prices pass through unchanged.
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

    /**
     * Text form used for logging; the SKU cache's own toString prints its list through this
     * method.
     */
    @Override
    public String toString() {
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
     * Wrapper for a list response: data holds the SKU records, alongside the shared error object
     * and a status number.
     */
    public static class RMSkuInfoResponse {
        public List<RMSkuInfo> data;
        public RMAPIError error;
        public int status;
    }

    /**
     * Receives the parsed SKU list wrapper on success or the exception that stopped the request.
     */
    public interface RMSkuRequestCallback {
        void requestSucceed(RMSkuInfoResponse json);
        void requestFailed(Exception e);
    }

}
