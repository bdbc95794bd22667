package app.encoder;

/**
 * Hands an object to work that reports back later; kind says which object target is. Kind 12:
 * the storage cleanup screen a finished scan reports to; kind 16: the audio preview dialog that
 * hears the end of playback.
 */
public final class EncoderHolder {
    public final int kind;
    public final Object target;

    public EncoderHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
