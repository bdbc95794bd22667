/*
 * Getter whose kind selects one of four actions on the captured value: report the activity fully
 * drawn, return p0_2.f of it, return it unchanged, or add an observer to its lifecycle.
 */
package androidx.activity;

import androidx.lifecycle.p0_2;
import androidx.lifecycle.y0_2;

public final class e_2 implements lambdas.Getter {
    public final int a;
    public final Object b;

    public e_2(int kind, Object value) {
        this.a = kind;
        this.b = value;
    }

    @Override // lambdas.Getter
    public final Object get() {
        int kind = this.a;
        Object value = this.b;
        switch (kind) {
            case 0:
                int activityFlag = ComponentActivity.a;
                ((ComponentActivity) value).reportFullyDrawn();
                return null;
            case 1:
                return p0_2.f((y0_2) value);
            case 2:
                return value;
            default:
                androidx.lifecycle.v_2 lifecycleHolder = (owners.LifecycleHolder) value;
                // Kinds 3 and above all take this branch and return the shared empty result.
                lifecycleHolder.getLifecycle().a(new owners.LifecycleObserverAction(0, lifecycleHolder));
                return base.EmptyResult.INSTANCE;
        }
    }
}
