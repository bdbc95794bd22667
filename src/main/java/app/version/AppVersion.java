package app.version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name, sent with every server request and shown in settings.
 */
public final class AppVersion {
    // An empty name when the package cannot be looked up.
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
