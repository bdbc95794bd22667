/*
 * When its animation ends, detaches the view from the host, passes the stored key to the host's
 * i.b, and clears the host's f flag.
 */
package app.listeners;

import android.view.animation.Animation;

public final class RemoveViewListener extends AnimationEndAdapter {
    public final com.alipay.sdk.widget.e_2 view;
    public final com.alipay.sdk.widget.d_2 host;

    public final String key;

    public RemoveViewListener(com.alipay.sdk.widget.d_2 host, com.alipay.sdk.widget.e_2 view, String key) {
        this.host = host;
        this.view = view;
        this.key = key;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        com.alipay.sdk.widget.d_2 host = this.host;
        com.alipay.sdk.widget.e_2 view = this.view;
        host.removeView(view);
        host.i.b(this.key);
        host.f = false;
    }

}
