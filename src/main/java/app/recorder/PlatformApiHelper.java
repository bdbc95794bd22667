/*
 * Static wrappers for platform calls. They start a service in the foreground with a given
 * notification id and service type, and turn off the system's enforced bar contrast on a window.
 * They also record styleable attribute data for CoordinatorLayout and ViewPager2. The two type
 * constants at the end hold the platform's media playback and microphone type values.
 */
package app.recorder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.ezaudiocut_mt_android_cn.R;

public abstract class PlatformApiHelper {

    public static void startMediaPlaybackForeground(
            RMRecOutputService service, Notification notification) {
        // Playback and recording on RMRecOutputService share notification id 1001, so starting one
        // replaces the other's notification. The type passed must be among the foreground service
        // types the service declares.
        service.startForeground(1001,
                notification, FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void startMicrophoneForeground(Service service, Notification notification) {
        // Other services use id 1002, separate from the 1001 used by RMRecOutputService.
        service.startForeground(1002, notification,
                FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }



    public static void startRecordingForeground(
            RMRecOutputService service, Notification notification) {
        service.startForeground(1001,
                notification, FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }



    /**
     * sets the status bar contrast to false
     * @param window the activity window.
     */
    public static void disableStatusBarContrast(Window window) {
        // With enforcement off, the system adds no scrim to keep contrast behind a fully
        // transparent bar.
        window.setStatusBarContrastEnforced(false);
    }

    /**
     * sets the navigation bar contrast to false
     * @param window the activity window.
     */
    public static void disableNavigationBarContrast(Window window) {
        // Same as for the status bar, applied to the navigation bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static void saveCoordinatorLayoutAttributes(CoordinatorLayout layout, Context context, int[] attrs, AttributeSet bindingTag, TypedArray tintAttrs) {
        // Records the attributes, the typed array and the style used to resolve them for attribute
        // inspection. This variant names Widget_Support_CoordinatorLayout as the default style
        // resource and gives no default style attribute.
        layout.saveAttributeDataForStyleable(context, attrs, bindingTag, tintAttrs, /* defStyleAttr= */ 0,
                R.style.Widget_Support_CoordinatorLayout);
    }

    public static void saveCoordinatorLayoutAttributesWithStyle(
            CoordinatorLayout layout, Context context, int[] attrs, AttributeSet bindingTag, TypedArray tintAttrs, int defStyleAttr) {
        // Uses the caller's default style attribute and no default style resource.
        layout.saveAttributeDataForStyleable(context, attrs, bindingTag, tintAttrs, defStyleAttr,
                /* defStyleRes= */ 0);
    }

    public static void saveViewPagerAttributes(ViewPager2 pager, Context context, int[] attrs, AttributeSet bindingTag, TypedArray tintAttrs) {
        // Records neither a default style attribute nor a default style resource.
        pager.saveAttributeDataForStyleable(context, attrs, bindingTag, tintAttrs, /* defStyleAttr= */ 0,
                /* defStyleRes= */ 0);
    }



    /**
     * The foreground service type indicating a component using media playback ability.
     *
     * @see android.content.pm.ServiceInfo#FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
     */
    private static final int  FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK      = (1 << 1);

    /**
     * The foreground service type indicating a component using microphone ability.
     *
     * @see android.content.pm.ServiceInfo#FOREGROUND_SERVICE_TYPE_MICROPHONE
     */
    private static final int FOREGROUND_SERVICE_TYPE_MICROPHONE           = (1 << 7);

}
