package org.tensorflow.lite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Stands in for the TFLite runtime and the 2-stem U-Net model (assets/2stems.tflite) behind
 * org.tensorflow.lite.Interpreter: one float32 input [1, 512, 1024, 2] (last axis left/right) and
 * two outputs of the same shape. Output 1 (vocal) is the part both channels share, (L + R) / 2 on both
 * sides; output 0 (accompaniment) is what is left, (L - mid, R - mid), so the stems add up to the
 * input. The model bytes are not interpreted. (Interpreter's own methods are bridges to
 * InterpreterImpl, so that is the class stood in for.)
 */
@Implements(className = "org.tensorflow.lite.InterpreterImpl")
public class ShadowInterpreterImpl {
    static final int[] SHAPE = {1, 512, 1024, 2};
    static final int BYTES = 512 * 1024 * 2 * 4;
    boolean closed;



    @Implementation
    protected Tensor getInputTensor(int index) {
        return new StandInTensor(index);
    }

    @Implementation
    protected int getOutputTensorCount() {
        return 2;
    }

    @Implementation
    protected Tensor getOutputTensor(int index) {
        return new StandInTensor(index);
    }

    @Implementation
    protected void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (closed) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        ByteBuffer in = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer accompaniment = ((ByteBuffer) outputs.get(0)).duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer vocal = ((ByteBuffer) outputs.get(1)).duplicate().order(ByteOrder.nativeOrder());
        for (int i = 0; i < BYTES; i += 8) {
            float l = in.getFloat(i), r = in.getFloat(i + 4);
            float mid = (l + r) / 2f;
            vocal.putFloat(i, mid);
            vocal.putFloat(i + 4, mid);
            accompaniment.putFloat(i, l - mid);
            accompaniment.putFloat(i + 4, r - mid);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    /** A float32 tensor of the model's shape. */
    static final class StandInTensor implements Tensor {
        final int index;

        StandInTensor(int index) {
            this.index = index;
        }

        public DataType dataType() { return DataType.FLOAT32; }
        public int numDimensions() { return SHAPE.length; }
        public int numBytes() { return BYTES; }
        public int numElements() { return BYTES / 4; }
        public int[] shape() { return SHAPE.clone(); }
        public int[] shapeSignature() { return SHAPE.clone(); }
        public int index() { return index; }
        public String name() { return "stem" + index; }
        public QuantizationParams quantizationParams() { return new QuantizationParams(0f, 0); }
        public ByteBuffer asReadOnlyBuffer() { return ByteBuffer.allocate(0).asReadOnlyBuffer(); }
    }
}
