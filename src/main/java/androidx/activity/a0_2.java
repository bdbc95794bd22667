/*
 * Getter that casts its bound receiver to b0_2 and calls c(), which recomputes whether any
 * registered callback is enabled, then returns the shared empty result.
 */
package androidx.activity;

public final class a0_2 extends references.BoundReference implements lambdas.Getter {
    public final int i;

    public a0_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int options, int kind) {
        super(arity, receiver, owner, name, signature, flags, options);
        // Only picks a switch branch in get; every value reaches the same call.
        this.i = kind;
    }

    @Override // lambdas.Getter
    public final Object get() {
        // Every kind refreshes the dispatcher's enabled state.
        switch (this.i) {
            case 0:
                ((b0_2) this.receiver).c();
                return base.EmptyResult.INSTANCE;
            default:
                ((b0_2) this.receiver).c();
                return base.EmptyResult.INSTANCE;
        }
    }
}
