package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayUtils {
   public static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
   public static final int[] MATERIAL_OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

   /**
    * Returns a context carrying the materialThemeOverlay found in attrs or the default style. It
    * returns the input unchanged when no overlay is set, or when the context is already a
    * ContextThemeWrapper with the same overlay, so repeated calls never stack wrappers.
    */
   public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray overlayArray = context.obtainStyledAttributes(attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
      int overlayResId = overlayArray.getResourceId(0, 0);
      overlayArray.recycle();
      boolean alreadyApplied;
      if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId) {
         alreadyApplied = true;
      } else {
         alreadyApplied = false;
      }

      if (overlayResId != 0 && !alreadyApplied) {
         ContextThemeWrapper wrapper = new ContextThemeWrapper(context, overlayResId);
         // The view's own theme is read from the original context and applied with force=true, so
         // it overrides matching values from the overlay.
         TypedArray themeArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
         int themeResId = themeArray.getResourceId(0, 0);
         int appThemeResId = themeArray.getResourceId(1, 0);
         themeArray.recycle();
         // Fall back to the app's own theme attribute when android:theme is not set
         if (themeResId == 0) {
            themeResId = appThemeResId;
         }

         if (themeResId != 0) {
            wrapper.getTheme().applyStyle(themeResId, true);
         }

         return wrapper;
      } else {
         return context;
      }
   }
}
