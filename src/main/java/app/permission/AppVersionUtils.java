package app.permission;

import com.midatia.RMAPI.RMAppVersionInfo;

import java.util.List;

public abstract class AppVersionUtils {
    public static List<RMAppVersionInfo> cachedVersions;

    /**
     * Compares version strings as plain text, so "9.0" beats "10.0". On ties the earliest entry
     * wins. A null or empty list gives null.
     */
    public static RMAppVersionInfo latestVersion(List<RMAppVersionInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        RMAppVersionInfo appVersion = list.get(0);
        for (RMAppVersionInfo appVersion2 : list) {
            if (appVersion2.version.compareTo(appVersion.version) > 0) {
                appVersion = appVersion2;
            }
        }
        return appVersion;
    }
}
