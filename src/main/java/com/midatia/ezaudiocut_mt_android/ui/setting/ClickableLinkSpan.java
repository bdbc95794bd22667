/*
 * Adapts a View.OnClickListener into a text span, so part of a TextView can be tapped, and
 * forwards each click to the wrapped listener.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
    public final View.OnClickListener listener;

    public ClickableLinkSpan(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(view);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Draws in the paint's link color but removes the underline that the base span adds.
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }
}
