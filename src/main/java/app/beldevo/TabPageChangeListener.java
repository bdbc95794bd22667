/*
 * Page-change listener that mirrors a pager's scrolling and selection onto a TabLayout. The layout
 * is held weakly, and every callback does nothing once it is gone. onPageScrollStateChanged keeps
 * the last two scroll states, and the other callbacks read that pair to decide what to update.
 * Kind 0 selects tabs through the reflected selectTab and passes only drag-driven scrolls to n.
 * Any other kind also copies the scroll state into the layout's V field, and calls l and o.
 */
package app.beldevo;

import com.google.android.material.tabs.TabLayout;

import paging.PageChangeListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

public final class TabPageChangeListener implements PageChangeListener {
    /**
     * Weak, so this listener does not keep the tab layout reachable.
     */
    public final WeakReference layoutRef;
    /**
     * State before the latest change, using the pager values 0 idle, 1 dragging, 2 settling.
     */
    public int previousScrollState;
    public int scrollState;
    public final int kind;

    public TabPageChangeListener(TabLayout layout, int kind) {
        this.kind = kind;
        // Both kinds hold the layout the same way; kind only changes the callbacks.
        switch (kind) {
            case 1: {
                layoutRef = new WeakReference(layout);
                return;
            }
            default: {
                layoutRef = new WeakReference(layout);
                return;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (kind) {
            case 0: {
                previousScrollState = scrollState;
                scrollState = state;
                return;
            }
            default: {
                previousScrollState = scrollState;
                scrollState = state;
                TabLayout layout = (TabLayout) layoutRef.get();
                if (layout != null) {
                    layout.V = scrollState;
                }
                return;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 0: {
                TabLayout layout = (TabLayout) layoutRef.get();
                if (layout != null && layout.getSelectedTabPosition() != position) {
                    com.google.android.material.tabs.b_2 tab = layout.h(position);
                    // The tab change animates only when the pager's scroll state is idle.
                    boolean animate = scrollState == 0;
                    try {
                        TabSelectReflector.selectTabMethod.invoke(layout, tab, animate);
                    } catch (IllegalAccessException e) {
                        new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception thrown inside selectTab: runtime exceptions are
                        // rethrown unchanged and checked ones are wrapped.
                        Throwable cause = e.getTargetException();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
                return;
            }
            default: {
                TabLayout layout = (TabLayout) layoutRef.get();
                // The bound check keeps a pager with more pages than tabs from asking for a
                // missing tab.
                if (layout != null && layout.getSelectedTabPosition() != position && position < layout.getTabCount()) {
                    // True when idle, or when settling straight from idle (a jump by
                    // setCurrentItem); false when settling after a drag.
                    boolean updateIndicator = scrollState == 0
                            || (scrollState == 2 && previousScrollState == 0);
                    layout.l(layout.h(position), updateIndicator);
                }
                return;
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
        switch (kind) {
            case 0: {
                TabLayout layout = (TabLayout) layoutRef.get();
                // Only dragging, or settling that follows a drag, passes; settling that starts
                // from idle is skipped.
                if (layout != null && (scrollState == 1
                        || (scrollState == 2 && previousScrollState == 1))) {
                    boolean updateIndicator = scrollState == 1 || (scrollState == 2 && previousScrollState == 1);
                    layout.n(positionOffset, position, updateIndicator);
                }
                return;
            }
            default: {
                TabLayout layout = (TabLayout) layoutRef.get();
                if (layout != null) {
                    // Example: settling after idle gives false and false, settling after dragging
                    // gives true and true, and any other state gives true and true.
                    boolean updateText = scrollState != 2 || previousScrollState == 1;
                    boolean updateIndicator = scrollState != 2 || previousScrollState != 0;
                    layout.o(position, positionOffset, updateText, updateIndicator, false);
                }
                return;
            }
        }
    }
}
