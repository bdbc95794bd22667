package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import apis.ApiConnection;
import apis.ApiIdentifier;
import apis.ApiManager;
import clients.ConnectionProgressCallback;
import clients.ThreadChecks;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.midatia.core.BackgroundTask;
import com.midatia.ezaudiocut_mt_android_cn.R;
import connection.ConnectionStatus;
import dimens.DimenUtil;
import popup.PopupBase;
import popup.PopupConfig;
import resources.ColorResolver;
import resources.DrawableResolver;
import app.task2.UiTaskRunner;
import audio.tasks.TypedWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

// The same fields serve both the alert sheet and the sign-in failure callback.
public final class AlertSheetPresenter
        implements ConnectionProgressCallback {
    /**
     * Holds the Activity in the sheet form or the BaseGmsClient in the sign-in form. build casts
     * it to Context.
     */
    public final Object context;
    /**
     * Holds an ArrayList of SheetItem in the sheet form and an ApiIdentifier in the sign-in form.
     * addItem and build work only in the sheet form.
     */
    public final Object items;
    public Object title;
    public Object detail;
    /**
     * Holds the ApiManager in the sign-in form. build casts it to View.OnClickListener, so in the
     * sheet form it must be null or a listener.
     */
    public Object cancelListener;
    public boolean hasCancel;

    /**
     * Does nothing when the manager has no connection for this identifier. It must run on the
     * manager's handler thread.
     */
    public void notifyFailure(ConnectionStatus status) {
        ApiConnection connection = (ApiConnection) ((ApiManager) this.cancelListener).connections.get((ApiIdentifier) this.items);
        if (connection != null) {
            ThreadChecks.checkHandlerThread(connection.manager.handler);
            BaseGmsClient client = connection.client;
            client.disconnect("onSignInFailed for " + client.getClass().getName() + " with " + status);
            // The client is disconnected before the failure is reported to the connection.
            connection.onConnectionFailed(status, null);
        }
    }

    public AlertSheetPresenter(ApiManager manager, BaseGmsClient client, ApiIdentifier apiIdentifier) {
        this.cancelListener = manager;
        this.title = null;
        this.detail = null;
        this.hasCancel = false;
        this.context = client;
        this.items = apiIdentifier;
    }

    /**
     * Title, detail and cancel listener start null, and the cancel row is shown by default.
     */
    public AlertSheetPresenter(Activity activity) {
        this.items = new ArrayList();
        this.hasCancel = true;
        this.context = activity;
    }

    /**
     * Rows appear in the order they are added.
     */
    public final void addItem(String str, boolean flag, View.OnClickListener onClickListener) {
        SheetItem item = new SheetItem();
        item.text = str;
        item.checked = flag;
        item.listener = onClickListener;
        ((ArrayList) this.items).add(item);
    }

    public final TypedWrapper build() {
        TypedWrapper wrapper = new TypedWrapper(11, false);
        Context context = (Context) this.context;
        AlertSheet sheet = new AlertSheet();
        sheet.hostContext = context;
        sheet.prepare();
        PopupConfig config = new PopupConfig();
        config.state = 0;
        config.contentRootId = R.id.base_popup_content_root;
        config.flags = 151912637;
        config.gravity = 0;
        config.background = new ColorDrawable(PopupBase.defaultBackgroundColor);
        config.alignGravity = 48;
        config.softInputMode = 16;
        config.overlayColor = 805306368;
        config.appliedMaskColor = 268435456;
        config.delayedTask = new UiTaskRunner(24, config);
        config.anchorBounds = new Rect();
        config.popupBounds = new Rect();
        config.screenBounds = new Rect();
        config.popup = sheet;
        config.weakRefs = new WeakHashMap<>();
        config.showAnimation = new AlphaAnimation(0.0f, 1.0f);
        config.dismissAnimation = new AlphaAnimation(1.0f, 0.0f);
        config.showAnimation.setFillAfter(true);
        config.showAnimation.setInterpolator(new DecelerateInterpolator());
        config.showAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        config.dismissAnimation.setFillAfter(true);
        config.dismissAnimation.setInterpolator(new DecelerateInterpolator());
        config.dismissAnimation.setDuration((long) Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        sheet.config = config;
        sheet.context = context;
        Activity activity = sheet.activity;
        View view = null;
        try {
            // Inflates against a throwaway FrameLayout without attaching, so the XML root keeps
            // its layout params. On failure view stays null and the stack trace is printed.
            View inflate = LayoutInflater.from(activity).inflate(R.layout.view_alert_sheet, new FrameLayout(activity), false);
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            if (layoutParams != null) {
                // Gravity from the XML is used only when none is set. The 81 set below overrides
                // it in any case.
                if (config.gravity == 0) {
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        config.gravity = ((LinearLayout.LayoutParams) layoutParams).gravity;
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        config.gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
                    }
                }
                // Copies the params so the config does not share the inflated view's object.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    config.layoutParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                } else {
                    config.layoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
            }
            view = inflate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        BackgroundTask contentSetup = new BackgroundTask(sheet, 17, view);
        sheet.contentSetup = contentSetup;
        // Content setup runs here only when the sheet already has an activity.
        if (sheet.activity != null) {
            contentSetup.run();
        }
        config.flags |= 32;
        config.appliedMaskColor = config.maskColor;
        // Flag 32 is set just above, so this branch always runs and both mask colors end up
        // 805306368.
        if ((config.flags & 32) != 0) {
            config.appliedMaskColor = 805306368;
            config.maskColor = 805306368;
        } else {
            config.maskColor = 805306368;
        }
        View contentView = sheet.contentView;
        if (contentView != null) {
            int paddingLeft = contentView.getPaddingLeft();
            int paddingTop = sheet.contentView.getPaddingTop();
            int paddingRight = sheet.contentView.getPaddingRight();
            int paddingBottom = sheet.contentView.getPaddingBottom();
            // Runs now and once more from the view's message queue. Each run starts from the same
            // captured padding, so insets are not added twice.
            PaddingApplier paddingApplier = new PaddingApplier(sheet, contentView, paddingLeft, paddingTop, paddingRight, paddingBottom);
            paddingApplier.run();
            contentView.post(paddingApplier);
        }
        sheet.itemsContainer = (LinearLayout) sheet.findView(R.id.itemsContainer);
        sheet.cancelView = (TextView) sheet.findView(R.id.cancel);
        sheet.titleView = (TextView) sheet.findView(R.id.titleviewID);
        sheet.detailView = (TextView) sheet.findView(R.id.detailID);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, so the sheet sits at the bottom center.
        config.gravity = 81;
        String str = (String) this.title;
        // Title and detail are made visible only when text was set; otherwise the layout's
        // visibility is kept.
        if (str != null) {
            sheet.titleView.setText(str);
            sheet.titleView.setVisibility(0);
        }
        String str2 = (String) this.detail;
        if (str2 != null) {
            sheet.detailView.setText(str2);
            sheet.detailView.setVisibility(0);
        }
        ArrayList arrayList = (ArrayList) this.items;
        if (arrayList != null) {
            ViewGroup linearLayout = sheet.itemsContainer;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
                int size = arrayList.size();
                // Rows are 50 dp high, for example 150 px at density 3.0.
                int itemHeight = DimenUtil.dpToPx(50.0f, sheet.context);
                int redColor = ColorResolver.getColor(sheet.activity, (int) R.color.redColor);
                int blueColor = ColorResolver.getColor(sheet.activity, (int) R.color.coloriOSBlue);
                int dividerColor = ColorResolver.getColor(sheet.activity, (int) R.color.colorAlertViewItem_Pressed);
                Iterator it = arrayList.iterator();
                int index = 0;
                while (it.hasNext()) {
                    SheetItem item = (SheetItem) it.next();
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, itemHeight);
                    layoutParams2.setMargins(0, 0, 0, 0);
                    TextView textView = new TextView(sheet.context);
                    textView.setText(item.text);
                    textView.setTypeface(Typeface.DEFAULT);
                    // 17 is Gravity.CENTER, and text size unit 2 is SP.
                    textView.setGravity(17);
                    textView.setTextSize(2, 17.0f);
                    Drawable background = DrawableResolver.getDrawable(sheet.context, (int) R.drawable.share_menu_selector);
                    textView.setOnClickListener(item.listener);
                    textView.setBackground(background);
                    textView.setTextColor(item.checked ? redColor : blueColor);
                    // This padding is in raw pixels, not dp.
                    textView.setPadding(20, 0, 20, 0);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMaxLines(1);
                    sheet.itemsContainer.addView(textView, layoutParams2);
                    // A 1 px divider goes between rows, never after the last one. An empty list
                    // leaves the container empty.
                    if (index != size - 1) {
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, 1);
                        View divider = new View(sheet.context);
                        divider.setBackgroundColor(dividerColor);
                        sheet.itemsContainer.addView(divider, layoutParams3);
                    }
                    index++;
                }
            }
        }
        if (((View.OnClickListener) cancelListener) != null) {
            sheet.cancelView.setOnClickListener((View.OnClickListener) cancelListener);
        }
        // 8 is GONE, so the cancel row takes no space when hasCancel is false.
        sheet.cancelView.setVisibility(hasCancel ? 0 : 8);
        wrapper.target = sheet;
        return wrapper;
    }

    /**
     * Defers the status to the ApiManager handler instead of handling it on the calling thread.
     */
    @Override
    public final void onReport(ConnectionStatus status) {
        ((ApiManager) cancelListener).handler.post(new BackgroundTask(this, 19, status));
    }
}
