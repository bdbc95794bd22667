package ads;

import android.app.Application;

import app.export.AdUnlockSession;
import app.export.ExportGate;
import audio.tasks.TypedWrapper;

/**
 * The app's ad gate, made once by the Application: free-user export limits (gate), the ad-unlock
 * window (unlockSession) and the interstitial shown between screens. The ad network is outside
 * the app: loadAd answers that no ad is loaded, so no limit is ever lifted by an ad.
 */
public class AdManager {
    static AdManager instance;
    public final Application app;
    // Ad network settings; stays null while no network is set up.
    public Object config;
    public final ExportGate gate = new ExportGate();
    public final AdUnlockSession unlockSession = new AdUnlockSession();
    TypedWrapper currentAd;

    public AdManager(Application app) {
        this.app = app;
        instance = this;
    }

    // Null until the Application has made the manager.
    public static AdManager getInstance() {
        return instance;
    }

    // The loaded interstitial, or null when none could be loaded.
    public static TypedWrapper getCurrentAd() {
        AdManager m = instance;
        if (m == null) {
            return null;
        }
        if (m.currentAd == null) {
            m.currentAd = m.loadAd();
        }
        return m.currentAd;
    }

    // True when an interstitial is loaded and ready to show.
    public static boolean getState() {
        return getCurrentAd() != null;
    }

    // No ad network can be reached from here: no ad is loaded.
    TypedWrapper loadAd() {
        return null;
    }
}
