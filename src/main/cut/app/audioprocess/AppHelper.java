// Cut from app/audioprocess/AppHelper.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import image.decode.ImageTypeParser;
import http.Protocol;
import source.Source;
import wrapper.Wrapper;
import descriptor.Descriptor;
import wrapped.WrappedSource;
import error.WrappedError;
import model.Schema;
import model.Attribute;
import model.Property;
import format.Formatter;
import streams.BufferedMarkStream;
import source.Keys;

    public static void appendValue(StringBuilder buffer, Object obj, Formatter formatter) throws IOException {
        if (formatter != null) {
            buffer.append((CharSequence) formatter.format(obj));
        } else if (obj == null || obj instanceof CharSequence) {
            // A null obj takes this branch, and StringBuilder appends the text "null".
            buffer.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            buffer.append(((Character) obj).charValue());
        } else {
            buffer.append(obj.toString());
        }
    }


    }

    /**
     * 解析协议字符串。
     *
     * @param protocol 值
     * @return 协议
     */
    public static Protocol parseProtocol(String protocol) {
        // Matching is exact and case-sensitive. A null protocol throws NullPointerException here.
        if (protocol.equals("http/1.0")) return Protocol.HTTP_1_0;
        if (protocol.equals("http/1.1")) return Protocol.HTTP_1_1;
        if (protocol.equals("h2_prior_knowledge")) return Protocol.H2_PRIOR_KNOWLEDGE;
        if (protocol.equals("h2")) return Protocol.HTTP_2;
        if (protocol.equals("spdy/3.1")) return Protocol.SPDY_3;
        if (protocol.equals("quic")) return Protocol.QUIC;
        // Null is reached only if Throw.illegalArgument returns.
        Throw.illegalArgument("Unexpected protocol: " + protocol);
        return null;

    /**
     * 依次用各解析器读取图片方向，均未识别时返回 -1。
     *
     */
    public static int getOrientation(ArrayList types, InputStream is, AacEncoder arrayPool) throws IOException {
        if (is == null) return -1;
        
        // 不支持 mark 的流先包装；每个解析器读取后都重置流位置。
        if (!is.markSupported()) {
            is = new BufferedMarkStream(is, arrayPool);
        }
        // A parser that reads more than 5242880 bytes past the mark may make reset fail.
        is.mark(5242880);
        
        final int size = types.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) types.get(i);
            try {
                int orientation = parser.getOrientation(is, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Also runs after a hit, so every parser and the caller start from the marked
                // position.
                is.reset();
            }
        }
        
        return -1;
    }

    /**
     * 依次用各解析器识别图片类型，均未识别时返回 UNKNOWN。
     *
     */
    public static ImageHeaderParser$ImageType getImageType(ArrayList types, InputStream is, AacEncoder arrayPool) throws IOException {
        if (is == null) return ImageHeaderParser$ImageType.UNKNOWN;

        // 不支持 mark 的流先包装；每个解析器读取后都重置流位置。
        if (!is.markSupported()) {
            is = new BufferedMarkStream(is, arrayPool);
        }
        // Same 5242880-byte read limit as in getOrientation.
        is.mark(5242880);

        final int size = types.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) types.get(i);
            try {
                ImageHeaderParser$ImageType type = parser.getTypeFromStream(is);
                if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }

        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    public static Source wrapSource(Source source) {
        Wrapper wrapper = source instanceof Wrapper ? (Wrapper) source : null;
        if (wrapper == null) {
            return source;
        }

        // The result is memoized in delegate, so the ID option is read only on the first call.
        Source cached = wrapper.delegate;
        if (cached != null) {
            return cached;
        }

        Descriptor id = (Descriptor) wrapper.getOptions().get(Keys.ID);
        if (id != null) {

            cached = new WrappedSource(id, wrapper);
        } else {
            cached = wrapper;
        }

        wrapper.delegate = cached;
        return cached;
    }


    public static final void rethrowIfError(Object obj) {
      // Throws the stored cause unchanged, without wrapping it. Any other value is ignored.
      if (obj instanceof WrappedError) throw sneakyThrow(((WrappedError) obj).cause);
    }

    public abstract boolean checkValues(Schema left, Object leftValue, Object rightValue);

    public abstract boolean checkTypes(Schema left, Property leftType, Property rightType);

    public abstract boolean canMatch(Schema leftNode, Attribute rightNode);

    public abstract void copyFields(Property leftClass, Property rightClass);

    public abstract void bindThread(Property type, Thread thread);

    public abstract boolean isInstantiable(Class type);

    public abstract Constructor findConstructor(Class type);

    public abstract Method findGetter(Class type, Field field);

    public abstract String[] getFieldNames(Class type);

    // 不声明 throws 地抛出任意 Throwable。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so checked exceptions pass without a throws clause.
        // The return type lets callers write "throw".
        throw (T) thrown;

