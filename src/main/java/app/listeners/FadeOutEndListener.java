/*
 * When its animation ends, calls c() on the stored view and clears the host's f flag; unlike
 * RemoveViewListener, it leaves the view attached.
 */
package app.listeners;

import android.view.animation.Animation;

public final class FadeOutEndListener extends AnimationEndAdapter {
    public final com.alipay.sdk.widget.e_2 view;
    public final com.alipay.sdk.widget.d_2 host;

    public FadeOutEndListener(com.alipay.sdk.widget.d_2 host, com.alipay.sdk.widget.e_2 view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        com.alipay.sdk.widget.d_2 host = this.host;
        view.c();
        host.f = false;
    }

}
