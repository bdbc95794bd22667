/*
 * Sorts BoundsProvider objects into reading order by comparing top edges, then left edges, then
 * bottom, then right, with the horizontal comparisons flipped when reversed is set. Each call
 * fills the two shared Rect fields, so one instance must not serve two sorts at the same time.
 */
package app.task;

import android.graphics.Rect;

import java.util.Comparator;

import node.BoundsProvider;

public final class RectPositionComparator implements Comparator {
    /**
     * Scratch rectangles that every compare call overwrites, so no Rect is allocated per
     * comparison.
     */
    public final Rect firstBounds = new Rect();
    public final Rect secondBounds = new Rect();
    /**
     * Flips only the left and right comparisons, while top and bottom stay ascending.
     */
    public final boolean reversed;
    public final handler.CompletionHandler owner;

    public RectPositionComparator(boolean reversed, handler.CompletionHandler owner) {
        this.reversed = reversed;
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        BoundsProvider firstView = (BoundsProvider) first;
        Rect firstRect = this.firstBounds;
        firstView.getBounds(firstRect);

        BoundsProvider secondView = (BoundsProvider) second;
        Rect secondRect = this.secondBounds;
        secondView.getBounds(secondRect);

        int firstTop = firstRect.top;
        int secondTop = secondRect.top;
        if (firstTop < secondTop) {
            return -1;
        }
        if (firstTop > secondTop) {
            return 1;
        }

        // Horizontal order flips when reversed (right-to-left)
        int firstLeft = firstRect.left;
        int secondLeft = secondRect.left;
        boolean reversed = this.reversed;
        // Example with equal tops: left 10 against left 20 returns -1, or 1 when reversed, so the
        // right-hand item sorts first.
        if (firstLeft < secondLeft) {
            return reversed ? 1 : -1;
        }
        if (firstLeft > secondLeft) {
            return reversed ? -1 : 1;
        }

        int firstBottom = firstRect.bottom;
        int secondBottom = secondRect.bottom;
        if (firstBottom < secondBottom) {
            return -1;
        }
        if (firstBottom > secondBottom) {
            return 1;
        }

        int firstRight = firstRect.right;
        int secondRight = secondRect.right;
        if (firstRight < secondRight) {
            return reversed ? 1 : -1;
        }
        if (firstRight > secondRight) {
            return reversed ? -1 : 1;
        }
        return 0;
    }
}
