package nativestubs;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the JNI glue of RMAudioFileEx. The native side kept cancellation tokens for reads
 * it started; with no native reader, no token is ever handed out, so none is cancelled.
 */
@Implements(className = "com.midatia.core.rmaudio.RMAudioFileEx")
public class ShadowRMAudioFileEx {
    @Implementation
    protected static boolean IsReadCancelled(long cancellationHandle) {
        return false;
    }

    @Implementation
    protected static void JVMInit(Class clsFile) {
    }

    @Implementation
    protected static void JVMUnInit() {
    }
}
