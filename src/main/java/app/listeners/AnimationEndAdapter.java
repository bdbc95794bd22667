/*
 * Lets subclasses handle only animation end by keeping start and repeat callbacks empty and final.
 */
package app.listeners;

import android.view.animation.Animation;

public abstract class AnimationEndAdapter implements Animation.AnimationListener {
    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
