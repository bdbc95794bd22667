/*
 * Builds its layout in code in onCreate and keeps the custom view, label and detail text in
 * fields. Setters may be called before the dialog exists: each one stores its value and touches a
 * view only when that view has been made, and onCreate then replays all three stored values. This
 * lets LoadingDialog configure the window before showing it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The window of a {@link LoadingDialog}: a dark rounded box with a spinner (or a custom view), a
 * label and a detail line.
 */
public class LoadingView extends Dialog {

    /**
     * Null until set; in that case onCreate puts in a default ProgressBar.
     */
    public View customView;
    public FrameLayout customContainer;
    public TextView labelView;
    public TextView detailView;
    public String labelText;
    public String detailText;

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Sizes are given in dp and converted to pixels; at density 2 the padding is 32 px and the
        // minimum width 200 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xCC, so black at about 80% opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        customContainer = new FrameLayout(context);
        box.addView(customContainer);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        box.addView(labelView);
        detailView = new TextView(context);
        detailView.setTextColor(Color.LTGRAY);
        box.addView(detailView);
        setContentView(box);
        // A transparent window background lets only the rounded box show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Replays the values stored before creation.
        setCustomView(customView != null ? customView : new ProgressBar(context));
        setLabel(labelText);
        setDetail(detailText);
    }

    /** Shows the view in place of the spinner. */
    public void setCustomView(View view) {
        customView = view;
        if (customContainer != null) {
            // Clears the container first, so a second call replaces the view instead of stacking
            // it.
            customContainer.removeAllViews();
            customContainer.addView(view);
        }
    }

    public void setLabel(String label) {
        labelText = label;
        if (labelView != null) {
            labelView.setText(label);
            // Null hides the line with GONE so it takes no space.
            labelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setDetail(String detail) {
        detailText = detail;
        if (detailView != null) {
            detailView.setText(detail);
            detailView.setVisibility(detail != null ? View.VISIBLE : View.GONE);
        }
    }
}
