/*
 * Static helpers that read a Configuration's locales and set them from a LocaleListCompat by
 * passing its wrapped platform LocaleList.
 */
package locale.compat;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class ConfigurationCompat {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleListCompat localeList) {
        configuration.setLocales(localeList.wrapper.list);
    }
}
