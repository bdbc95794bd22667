/*
 * A mutable rectangle with left, top, right and bottom edges as doubles.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public final class ViewBounds {
    public double left;
    public double top;
    public double right;
    public double bottom;
}
