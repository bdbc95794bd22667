package org.tensorflow.lite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stands in for the native half of the TFLite interpreter: building an interpreter from a model
 * buffer loads no native library here; ShadowInterpreter does the inference.
 */
@Implements(className = "org.tensorflow.lite.NativeInterpreterWrapper")
public class ShadowNativeInterpreterWrapper {
    @Implementation
    protected void __constructor__(ByteBuffer buffer, InterpreterImpl.Options options) {
    }
}
