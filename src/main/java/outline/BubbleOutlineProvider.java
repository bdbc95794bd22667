/*
 * Gives a BubbleRelativeLayout's shadow the rounded rectangle of its bubbleRect, with an 8-pixel
 * corner radius. Any other kind of view fails the cast.
 */
package outline;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;

/** The shadow outline of a bubble: its rounded body, without the arrow. */
public final class BubbleOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        RectF body = ((BubbleRelativeLayout) view).bubbleRect;
        // An empty body gives an empty outline, so no shadow is drawn until the bubble has a size.
        if (body.isEmpty()) {
            outline.setEmpty();
            return;
        }
        // Float edges are rounded to whole pixels, so a left edge of 10.5 becomes 11.
        outline.setRoundRect(Math.round(body.left), Math.round(body.top), Math.round(body.right), Math.round(body.bottom), 8f);
    }
}
