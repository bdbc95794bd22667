/*
 * Exposes each slider thumb to accessibility services as a virtual view whose id is the thumb's
 * index in getValues(). Hit-testing and id collection walk that list. describeVirtualNode fills a
 * node with SeekBar class, range info, a spoken label and thumb bounds. performSliderAction
 * applies scroll or set-progress actions through setValueAt and, when the value changes, notifies
 * listeners, redraws and refreshes that virtual view. tempRect is shared scratch space for the
 * thumb rectangles.
 */
package app.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.accessibility.VirtualViewHelper;

import java.util.ArrayList;
import java.util.List;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfo;

import numeric.RangeUtils;

public final class SliderAccessibilityHelper extends VirtualViewHelper {
  public final Rect tempRect = new Rect();
  public final Slider slider;

  public SliderAccessibilityHelper(Slider slider) {
    super(slider);
    this.slider = slider;
  }

  @Override
  public final int virtualViewAtPoint(float x, float y) {
    // Thumbs are checked in index order, so where thumb rectangles overlap the lower index wins.
    // -1 means the point hits no thumb.
    for (int i = 0; i < slider.getValues().size(); i++) {
      slider.getThumbRect(i, tempRect);
      if (tempRect.contains((int) x, (int) y)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final void collectVirtualIds(ArrayList<Integer> virtualIds) {
    for (int i = 0; i < slider.getValues().size(); i++) {
      virtualIds.add(i);
    }
  }

  @Override
  public final void describeVirtualNode(int virtualViewId, NodeInfo node) {
    // Set-progress is always offered. The scroll actions are offered only when the slider is
    // enabled and the thumb is not already at the matching bound.
    node.addAction(NodeAction.SET_PROGRESS);
    List<Float> values = slider.getValues();
    float value = values.get(virtualViewId);
    float valueFrom = slider.getValueFrom();
    float valueTo = slider.getValueTo();

    if (slider.isEnabled()) {
      if (value > valueFrom) {
        node.addActionId(8192); // ACTION_SCROLL_BACKWARD
      }
      if (value < valueTo) {
        node.addActionId(4096); // ACTION_SCROLL_FORWARD
      }
    }

    AccessibilityNodeInfo nodeInfo = node.info;
    // Range type 1 is RangeInfo's float range type.
    nodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, valueFrom, valueTo, value));
    node.setClassName(SeekBar.class.getName());

    StringBuilder sb = new StringBuilder();
    if (slider.getContentDescription() != null) {
      sb.append(slider.getContentDescription()).append(",");
    }
    // Whole values print without decimals, so 3.0 becomes "3". Other values keep two decimals, so
    // 2.5 becomes "2.50".
    String valueText = String.format((int) value == value ? "%.0f" : "%.2f", value);
    String valueDesc = slider.getContext().getString(R.string.material_slider_value);
    String finalLabel;
    // With several thumbs, the last is labelled as the range end, the first as the range start,
    // and any middle thumb gets an empty label. A single thumb uses the generic value label.
    if (values.size() > 1) {
      if (virtualViewId == slider.getValues().size() - 1) {
        finalLabel = slider.getContext().getString(R.string.material_slider_range_end);
      } else {
        finalLabel = virtualViewId == 0 ? slider.getContext().getString(R.string.material_slider_range_start) : "";
      }
    } else {
      finalLabel = valueDesc;
    }
    sb.append(finalLabel).append(", ").append(valueText);
    nodeInfo.setContentDescription(sb.toString());

    Rect bounds = tempRect;
    // This overwrites tempRect, the same buffer that virtualViewAtPoint uses.
    slider.getThumbRect(virtualViewId, bounds);
    nodeInfo.setBoundsInParent(bounds);
  }

  @Override
  public final boolean performSliderAction(
      int virtualViewId, int action, Bundle arguments) {
    if (!slider.isEnabled()) {
      return false;
    }
    switch (action) {
      case 4096: // ACTION_SCROLL_FORWARD
      case 8192: // ACTION_SCROLL_BACKWARD
        // A step size of 0 falls back to a step of 1.
        float increment = slider.stepSize == 0.0f ? 1.0f : slider.stepSize;
        float calculatedIncrement = (slider.valueTo - slider.valueFrom) / increment;
        // When more than 20 steps fit in the range, one action covers about a twentieth of it. For
        // example, range 0..100 with step 1 gives 100 steps, round(5) = 5, so each action moves
        // the thumb by 5.
        if (!(calculatedIncrement <= 20)) {
          increment *= (float) Math.round(calculatedIncrement / 20);
        }
        if (action == 8192) {
          increment = -increment;
        }
        // In right-to-left layouts the direction is flipped again.
        if (slider.isRtl()) {
          increment = -increment;
        }
        // The new value is clamped to [valueFrom, valueTo]. Listeners, redraw and accessibility
        // are notified only when setValueAt returns true.
        if (slider.setValueAt(virtualViewId,
            RangeUtils.clamp(slider.getValues().get(virtualViewId) + increment, slider.getValueFrom(), slider.getValueTo()))) {
          slider.notifyValueChanged();
          slider.postInvalidate();
          notifyVirtualViewChanged(virtualViewId);
          return true;
        }
        return false;
      case android.R.id.accessibilityActionSetProgress:
        if (arguments == null || !arguments.containsKey("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE")) {
          return false;
        }
        // The requested progress goes to setValueAt without clamping here.
        float progress = arguments.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE");
        if (slider.setValueAt(virtualViewId, progress)) {
          slider.notifyValueChanged();
          slider.postInvalidate();
          notifyVirtualViewChanged(virtualViewId);
          return true;
        }
        return false;
      default:
        return false;
    }
  }
}
