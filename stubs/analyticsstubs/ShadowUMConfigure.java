package analyticsstubs;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Umeng analytics SDK's start-up (UMConfigure.init), which would register the
 * app with Umeng's servers. Under the host there is no such server: nothing is sent, and the
 * configuration the app hands over (app key, channel, device type) is kept as the SDK would.
 */
@Implements(UMConfigure.class)
public class ShadowUMConfigure {
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;

    @Implementation
    protected static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        ShadowUMConfigure.appKey = appKey;
        ShadowUMConfigure.channel = channel;
        ShadowUMConfigure.deviceType = deviceType;
    }
}
