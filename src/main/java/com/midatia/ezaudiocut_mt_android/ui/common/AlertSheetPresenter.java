/*
 * Collects sheet settings in public fields and through addItem, then build turns them into a
 * configured AlertSheet inside a TypedWrapper. build inflates the layout and sets fade animations
 * and bottom gravity. It pads the content for system bars through PaddingApplier, then fills the
 * title, detail, item rows and cancel row from the stored values. The presenter only keeps state
 * until build is called, and the sheet is not shown here. Settings changed after build do not
 * reach a sheet that is already built.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;
import util.DimenUtil;
import colors.ColorResolver;
import compat.DrawableResolver;
import audio.tasks.TypedWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/** Builds the bottom alert sheet: a title, a detail line, rows of actions and a cancel row. */
public final class AlertSheetPresenter {
    /**
     * The Activity the sheet shows over. build casts it to Context.
     */
    public final Object context;
    /**
     * The ArrayList of SheetItem rows.
     */
    public final Object items;
    /**
     * build casts title and detail to String, so each must be null or a String. Null leaves that
     * view at the visibility the layout gives it.
     */
    public Object title;
    public Object detail;
    /**
     * build casts it to View.OnClickListener, so it must be null or a listener.
     */
    public Object cancelListener;
    /**
     * Starts true in the constructor; build hides the cancel row when it is false.
     */
    public boolean hasCancel;

    public AlertSheetPresenter(Activity activity) {
        this.items = new ArrayList();
        this.hasCancel = true;
        this.context = activity;
    }

    /**
     * Rows appear in the order they were added, and duplicates are kept. A checked row is drawn in
     * the red color and others in blue. The listener is attached as given, so null leaves the row
     * with no click handler.
     */
    public final void addItem(String str, boolean flag, View.OnClickListener onClickListener) {
        SheetItem item = new SheetItem();
        item.text = str;
        item.checked = flag;
        item.listener = onClickListener;
        ((ArrayList) this.items).add(item);
    }

    /**
     * Each call creates a new AlertSheet and new row views from the current fields.
     */
    public final TypedWrapper build() {
        TypedWrapper wrapper = new TypedWrapper(11, false);
        Context context = (Context) this.context;
        AlertSheet sheet = new AlertSheet(context);
        // This is set before the padding step, because PaddingApplier reads the sheet's context to
        // reach the Activity window.
        sheet.context = context;
        sheet.setContentView(R.layout.view_alert_sheet);
        sheet.setBackgroundColor(805306368);
        // Both fades use the platform's short animation duration and a decelerate curve.
        // setFillAfter keeps each fade's final alpha once it ends.
        Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
        Animation dismissAnimation = new AlphaAnimation(1.0f, 0.0f);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        dismissAnimation.setFillAfter(true);
        dismissAnimation.setInterpolator(new DecelerateInterpolator());
        dismissAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        sheet.setShowAnimation(showAnimation);
        sheet.setDismissAnimation(dismissAnimation);
        View contentView = sheet.getContentView();
        // The padding read from the layout is kept as a fixed base, so PaddingApplier adds insets
        // to it rather than to already padded values. It runs now and again after being posted,
        // because root window insets may only be available once the view is attached.
        if (contentView != null) {
            int paddingLeft = contentView.getPaddingLeft();
            int paddingTop = contentView.getPaddingTop();
            int paddingRight = contentView.getPaddingRight();
            int paddingBottom = contentView.getPaddingBottom();
            PaddingApplier paddingApplier = new PaddingApplier(sheet, contentView, paddingLeft, paddingTop, paddingRight, paddingBottom);
            paddingApplier.run();
            contentView.post(paddingApplier);
        }
        // These lookups rely on the ids in view_alert_sheet. A missing id gives null, and the
        // later setText, addView or setVisibility calls then throw.
        sheet.itemsContainer = (LinearLayout) sheet.findViewById(R.id.itemsContainer);
        sheet.cancelView = (TextView) sheet.findViewById(R.id.cancel);
        sheet.titleView = (TextView) sheet.findViewById(R.id.titleviewID);
        sheet.detailView = (TextView) sheet.findViewById(R.id.detailID);
        sheet.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        String str = (String) this.title;
        if (str != null) {
            sheet.titleView.setText(str);
            sheet.titleView.setVisibility(View.VISIBLE);
        }
        String str2 = (String) this.detail;
        if (str2 != null) {
            sheet.detailView.setText(str2);
            sheet.detailView.setVisibility(View.VISIBLE);
        }
        ArrayList arrayList = (ArrayList) this.items;
        // Old rows are cleared first, so the container only holds rows built in this call.
        if (arrayList != null) {
            ViewGroup linearLayout = sheet.itemsContainer;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
                int size = arrayList.size();
                // Each row is 50 dp tall. The three colors are resolved once before the loop and
                // shared by every row.
                int itemHeight = DimenUtil.dpToPx(50.0f, sheet.context);
                int redColor = ColorResolver.getColor(sheet.getContext(), R.color.redColor);
                int blueColor = ColorResolver.getColor(sheet.getContext(), R.color.coloriOSBlue);
                int dividerColor = ColorResolver.getColor(sheet.getContext(), R.color.colorAlertViewItem_Pressed);
                Iterator it = arrayList.iterator();
                int index = 0;
                while (it.hasNext()) {
                    SheetItem item = (SheetItem) it.next();
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                    layoutParams2.setMargins(0, 0, 0, 0);
                    TextView textView = new TextView(sheet.context);
                    textView.setText(item.text);
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                    Drawable background = DrawableResolver.getDrawable(sheet.context, R.drawable.share_menu_selector);
                    textView.setOnClickListener(item.listener);
                    textView.setBackground(background);
                    textView.setTextColor(item.checked ? redColor : blueColor);
                    // The horizontal padding of 20 is in raw pixels. With one line and an end
                    // ellipsis, a long label is cut off instead of wrapping.
                    textView.setPadding(20, 0, 20, 0);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMaxLines(1);
                    sheet.itemsContainer.addView(textView, layoutParams2);
                    // A 1-pixel divider follows every row but the last. With three items the
                    // container gets row, divider, row, divider, row, five children in all.
                    if (index != size - 1) {
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        View divider = new View(sheet.context);
                        divider.setBackgroundColor(dividerColor);
                        sheet.itemsContainer.addView(divider, layoutParams3);
                    }
                    index++;
                }
            }
        }
        // The cancel listener is only attached when one is set; otherwise no listener is set on
        // the cancel view here.
        if (((View.OnClickListener) cancelListener) != null) {
            sheet.cancelView.setOnClickListener((View.OnClickListener) cancelListener);
        }
        // The cancel row takes no space when hasCancel is false.
        sheet.cancelView.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
        // The sheet is handed back as the wrapper's target for the caller to show.
        wrapper.target = sheet;
        return wrapper;
    }
}
