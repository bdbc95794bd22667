// Cut from com/midatia/core/RMRecordInfo/SampleRingBuffer.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.

    public SampleRingBuffer(ResourceHost optionSource, androidx.lifecycle.i_2 attributes) {
        samples = new SparseArray<>();
        full = optionSource;
        TypedArray styled = (TypedArray) attributes.c;
        // Reads the resource ids at attribute indexes 28 and 52, defaulting to 0.
        writeIndex = styled.getResourceId(28, 0);
        readIndex = styled.getResourceId(52, 0);
    }

