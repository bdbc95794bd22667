/*
 * Holds one app version record with its release notes, download address and creation time, and
 * turns its JSON store field into a list of package-name and flag pairs. The nested response
 * wrapper pairs a list of these records with an error object and a status number, and the callback
 * interface receives that wrapper on success or an exception on failure.
 */
package com.midatia.RMAPI;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMAppVersionInfo {
    public String version;
    public int buildVersion;
    public String whatIsNew;
    public String downloadUrl;
    public int appVersionID;
    public String createDate;
    public long createDateTick;
    public String storeInfo;//用JsonString形式存储

    /**
     * Returns null when storeInfo is null; otherwise expects a JSON object keyed by package name
     * with boolean values, so {"p.a":true,"p.b":false} gives two StoreInfo entries and {} gives an
     * empty list.
     */
    public List<StoreInfo> toStoreInfo(){
        if (storeInfo == null)
            return null;
        Gson parser = new Gson();

        List<StoreInfo> result = new ArrayList<StoreInfo>();
        Map<String, Boolean> testMap = new HashMap<String, Boolean>();
        // testMap only supplies the raw HashMap class, so Gson builds the map without generic type
        // information; list order follows the map's iteration, not necessarily the JSON order.
        Map<String, Boolean> map = parser.fromJson(storeInfo, testMap.getClass());
        for (Map.Entry<String,Boolean> entry : map.entrySet()) {
            result.add(new StoreInfo(entry.getKey(), entry.getValue()));
        };
        return result;
    }

    public static class StoreInfo{
        public String packageName;
        public boolean vliad;

        public StoreInfo(String name, boolean isValid){
            packageName = name;
            vliad = isValid;
        }

        @Override
        public String toString() {
            return "StoreInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", vliad=" + vliad +
                    '}';
        }
    }

    public static class RMAppVersionInfoResponse{
        public List<RMAppVersionInfo> data;
        public RMAPIError error;
        public int status;
    }

    public interface RMAppVersionInfoCallback {
        void requestSucceed(RMAppVersionInfoResponse json);
        void requestFailed(Exception e);
    }

}
