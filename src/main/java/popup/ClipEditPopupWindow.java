package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;

/**
 * Bubble popup of the multitrack editor (monitor panel, edit settings). The owner fills
 * bubbleLayout and sets it as content; a tap outside closes it.
 */
public class ClipEditPopupWindow extends PopupWindow {
    public final Context context;
    public BubbleRelativeLayout bubbleLayout;

    public ClipEditPopupWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Gravity.TOP puts the popup above the anchor, Gravity.BOTTOM below it. x is the horizontal
     * centre of the popup, taken from the anchor's left edge on screen.
     */
    public void showAt(View anchor, int gravity, int x) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int left = location[0] + x - getWidth() / 2;
        int top = gravity == Gravity.TOP ? location[1] - getHeight() : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, left), Math.max(0, top));
    }
}
