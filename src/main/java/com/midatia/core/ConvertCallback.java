/*
 * Listener that receives float progress updates and one final completion call.
 */
package com.midatia.core;

public interface ConvertCallback {
    void onFinished(Boolean bool, Boolean bool2, String str);

    void onProgress(float f);
}
