/*
 * Stores the product list returned by the server in the local cache, but only when the reply has
 * status 0 and a non-empty list. Any other reply, like every failure, is only logged and leaves
 * the existing cache as it was.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMSkuCache;
import com.midatia.RMAPI.RMSkuInfo;

import java.util.List;

public final class SkuRequestCallback implements RMSkuInfo.RMSkuRequestCallback {
    @Override // com.midatia.RMAPI.RMSkuInfo.RMSkuRequestCallback
    public final void requestFailed(Exception e) {
        Log.e("UserLoginDelegate", "请求Sku失败");
        Log.e("UserLoginDelegate", e.toString());
    }

    @Override // com.midatia.RMAPI.RMSkuInfo.RMSkuRequestCallback
    public final void requestSucceed(RMSkuInfo.RMSkuInfoResponse response) {
        if (response.status == 0) {
            List<RMSkuInfo> list = response.data;
            if (list != null && list.size() > 0) {
                RMSkuCache.saveCache(new RMSkuCache(response.data));
                // Reads the cache back after saving and logs its contents.
                Log.e("Skus", RMSkuCache.loadFromCache().toString());
            }
        }
    }
}
