/*
 * Static wrappers that each make one platform call: making a BottomAppBar's outline shadow colors
 * transparent, creating a MediaSessionManager.RemoteUserInfo, building PrecomputedText parameters
 * and setting a window's display cutout mode.
 */
package app.compat;

import android.graphics.Color;
import android.media.session.MediaSessionManager;
import android.text.PrecomputedText;
import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class MiscApiHelper {

    public static void setOutlineSpotShadowColorTransparent(BottomAppBar view) {
        view.setOutlineSpotShadowColor(Color.TRANSPARENT);
    }

    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(int callerUid, String callerPackageName) {
        // The arguments are reordered to the constructor's package, pid, uid order, and the pid is
        // given as -1.
        return new MediaSessionManager.RemoteUserInfo(callerPackageName, /* pid= */ -1, callerUid);
    }

    public static void buildPrecomputedParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setLayoutInDisplayCutoutModeShortEdges(WindowManager.LayoutParams params) {
        // Short-edges mode lets the window's content extend into a cutout on the short edges of
        // the screen.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void setOutlineAmbientShadowColorTransparent(BottomAppBar view) {
        view.setOutlineAmbientShadowColor(Color.TRANSPARENT);
    }

}
