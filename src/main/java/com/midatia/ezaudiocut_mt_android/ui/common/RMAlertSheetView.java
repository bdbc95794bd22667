/*
 * Builds and fills a bottom action sheet shown through a BasePopupWindow subclass. Callers set the
 * title, detail, cancel listener and cancel visibility on Builder and add items, then build()
 * creates an RMAlertSheetContentView. That view inflates view_alert_sheet, looks up its views and
 * receives each value in turn. The returned RMAlertSheetView only holds that content view. Items
 * become rows of tappable TextViews separated by thin dividers.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import n.a.i_2;

import razerdp.basepopup.BasePopupWindow;

public class RMAlertSheetView {
    public RMAlertSheetContentView contentView;

    public void dismiss() {
        if (contentView != null) {
            contentView.j();
        }
    }

    public void hideWithoutAnimation() {
        if (contentView != null) {
            contentView.c.q(512,
                    false);
            contentView.G(null, false);
        }
    }

    /**
     * Fields are public and callers set them directly; only items has an adder. Each build() call
     * creates a new content view from the current field values.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String detail;
        public final ArrayList<SheetItem> items = new ArrayList<SheetItem>();
        public View.OnClickListener cancelListener;
        public boolean cancelVisible = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(String text, boolean redTextColor, View.OnClickListener listener) {
            SheetItem item = new SheetItem(text, redTextColor,  listener);
            items.add(item);
            return this;
        }

        public RMAlertSheetView build() {
            final RMAlertSheetView sheetView = new RMAlertSheetView();

            final RMAlertSheetContentView contentView = new RMAlertSheetContentView(context);

            //title
            if (title != null) {
                // Only non-null values reach the setters, so their hiding branch is never taken
                // from here and an unset title keeps the layout's own visibility.
                contentView.setTitle(title);
            }
            //detail
            if (detail != null) {
                contentView.setDetails(detail);
            }
            //items
            if (items != null) {
                contentView.setItems(items);
            }
            //listener
            if (cancelListener != null) {
                contentView.setCancelListener(cancelListener);
            }
            //cancel
            contentView.setCancelVisible(cancelVisible);


            sheetView.contentView = contentView;

            //return
            return sheetView;
        }
    }

    /**
     * Plain data for one row: red selects the red text color over the blue one, and listener
     * becomes the row's click handler.
     */
    public static class SheetItem {
        public String text;
        public boolean red;
        public View.OnClickListener listener;

        public SheetItem(String text, boolean red, View.OnClickListener listener) {
            this.text = text;
            this.red = red;
            this.listener = listener;
        }
    }

    /**
     * Popup whose content is view_alert_sheet; the view fields are resolved in the constructor, so
     * the setters below work only after construction.
     */
    public static class RMAlertSheetContentView extends BasePopupWindow {
        public TextView titleView;
        public TextView detailView;
        public LinearLayout itemsContainer;
        public TextView cancelView;
        public Context context;


        public RMAlertSheetContentView(Context context) {
            super(context);
            this.context = context;
            // inflate the sheet layout and install it as the popup content
            Activity activity = d;
            View sheetLayout;
            try {
                // Inflating against a throwaway FrameLayout with attachToRoot false gives the root
                // view layout params from the XML without adding it to any parent.
                FrameLayout parent = new FrameLayout(activity);
                sheetLayout = LayoutInflater.from(activity).inflate(R.layout.view_alert_sheet, parent, false);
                ViewGroup.LayoutParams layoutParams = sheetLayout.getLayoutParams();
                if (layoutParams != null) {
                    // The root's gravity is copied into c.t only while c.t is still 0; the params
                    // are copied into a new MarginLayoutParams, keeping margins when the XML
                    // produced them.
                    if (c.t == 0) {
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            c.t = ((LinearLayout.LayoutParams) layoutParams).gravity;
                        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                            c.t = ((FrameLayout.LayoutParams) layoutParams).gravity;
                        }
                    }
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        c.G = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                    } else {
                        c.G = new ViewGroup.MarginLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stack trace is printed and a null layout goes on to i_2 below.
                sheetLayout = null;
            }
            i_2 initRunnable = new i_2(this, sheetLayout);
            l = initRunnable;
            // i_2 is stored in l either way, but is run here only when d is non-null.
            if (d != null) {
                initRunnable.run();
            }
            titleView = (TextView) k(R.id.titleviewID);
            detailView = (TextView) k(R.id.detailID);
            itemsContainer = (LinearLayout) k(R.id.itemsContainer);
            cancelView = (TextView) k(R.id.cancel);

            // This value replaces whatever gravity the layout supplied, placing the sheet at the
            // bottom, horizontally centred.
            c.t = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        /**
         * A null title hides the view with GONE so it takes no space; any other string, even an
         * empty one, shows it.
         */
        public void setTitle(String s_title) {
            if (s_title != null) {
                titleView.setText(s_title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        /**
         * Same rule as setTitle: null collapses the detail view, anything else makes it visible.
         */
        public void setDetails(String s_detail) {
            if (s_detail != null) {
                detailView.setText(s_detail);
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }

        }

        /**
         * Rebuilds the rows from scratch, so calling it twice does not duplicate them. Each item
         * gets a full-width TextView of fixed height, and a divider follows every row but the
         * last: three items give five children, row, divider, row, divider, row. A null list or
         * missing container returns without clearing.
         */
        public void setItems(final ArrayList<SheetItem> items) {
            if ((items == null) || (itemsContainer == null)) {
                return;
            }
            itemsContainer.removeAllViews();

            final int nCount = items.size();
            // Row height comes from a helper given 50.0F; the divider height of 1 is a raw pixel
            // value in the LinearLayout params.
            final int itemHeight = f.g.a.b.b.b.n(context, 50.0F);
            final int lineSpacing = 1;

            int colorRedText = d.getColor(R.color.redColor);
            int colorBlueText = d.getColor(R.color.coloriOSBlue);
            final int colorDivider = d.getColor(R.color.colorAlertViewItem_Pressed);

            int btnIndex = 0;
            for (SheetItem item : items) {
                final LinearLayout.LayoutParams liParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                liParams.setMargins(0, 0, 0, 0);
                TextView itemView = new TextView(context);
                itemView.setText(item.text);
                itemView.setGravity(Gravity.CENTER);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                final Drawable dtWhiteCover = context.getDrawable(R.drawable.share_menu_selector);
                itemView.setOnClickListener(item.listener);
                itemView.setBackground(dtWhiteCover);
                itemView.setTextColor(item.red ? colorRedText : colorBlueText);
                itemsContainer.addView(itemView, liParams);
                //split
                if (btnIndex != (nCount - 1)) {
                    final LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, lineSpacing);

                    final View splitView = new View(context);
                    splitView.setBackgroundColor(colorDivider);
                    itemsContainer.addView(splitView, splitParams);
                }
                btnIndex++;
            }
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelView.setOnClickListener(listener);
        }

        public void setCancelVisible(boolean visible) {
            cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
