/*
 * Forwards view-tree scroll changes to the slider so its overlay position follows the scrolled
 * view.
 */
package app.slider;

import android.view.ViewTreeObserver;

public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {
  public final Slider slider;

  public ScrollSyncListener(Slider slider) {
    this.slider = slider;
  }

  @Override
  public void onScrollChanged() {
    slider.updateOverlayPosition();
  }
}
