/*
 * Holds a platform LocaleList and delegates equals, hashCode and toString to it.
 */
package locale.compat;

import android.os.LocaleList;

public final class LocaleListWrapper {
    public final LocaleList list;

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Meant only for another wrapper: any other type throws ClassCastException and null throws
        // NullPointerException.
        return this.list.equals(((LocaleListWrapper) obj).list);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.list.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.list.toString();
    }
}
