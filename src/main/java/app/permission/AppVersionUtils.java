package app.permission;

import com.midatia.RMAPI.RMAppVersionInfo;

import java.util.List;

public abstract class AppVersionUtils {
    public static List<RMAppVersionInfo> cachedVersions;

    /**
     * Compares version strings part by part, numbers by their value, so "10.0" beats "9.0". On
     * ties the earliest entry wins. A null or empty list gives null.
     */
    public static RMAppVersionInfo latestVersion(List<RMAppVersionInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        RMAppVersionInfo appVersion = list.get(0);
        for (RMAppVersionInfo appVersion2 : list) {
            if (compareVersions(appVersion2.version, appVersion.version) > 0) {
                appVersion = appVersion2;
            }
        }
        return appVersion;
    }

    /** Dotted parts in turn: two numbers by their length, then as text; anything else as text. */
    static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\."), partsB = b.split("\\.");
        for (int i = 0; i < Math.min(partsA.length, partsB.length); i++) {
            boolean numbers = partsA[i].matches("\\d+") && partsB[i].matches("\\d+");
            int c = numbers && partsA[i].length() != partsB[i].length()
                    ? partsA[i].length() - partsB[i].length() : partsA[i].compareTo(partsB[i]);
            if (c != 0) return c;
        }
        return partsA.length - partsB.length;
    }
}
