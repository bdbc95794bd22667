/*
 * Wraps a platform LocaleList and builds one from comma-separated language tags; equality, hash
 * and text all come from the wrapped list.
 */
package locale.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListWrapper(new LocaleList()));
    
    public final LocaleListWrapper wrapper;

    public LocaleListCompat(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public static LocaleListCompat forLanguageTags(String str) {
        // null and "" both return the shared EMPTY instance.
        if (str == null || str.isEmpty()) {
            return EMPTY;
        }
        // Limit -1 keeps trailing empty pieces: "en-US,fr" gives two locales and "en," also gives
        // two, the second from an empty tag. A repeated locale such as "en,en" makes the
        // LocaleList constructor throw IllegalArgumentException.
        String[] split = str.split(",", -1);
        int length = split.length;
        Locale[] localeArr = new Locale[length];
        for (int i = 0; i < length; i++) {
            localeArr[i] = Locale.forLanguageTag(split[i]);
        }
        return new LocaleListCompat(new LocaleListWrapper(new LocaleList(localeArr)));
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return (obj instanceof LocaleListCompat) && this.wrapper.equals(((LocaleListCompat) obj).wrapper);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.wrapper.list.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.wrapper.list.toString();
    }
}
