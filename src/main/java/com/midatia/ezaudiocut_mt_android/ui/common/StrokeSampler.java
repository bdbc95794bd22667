/*
 * Reduces a stream of points to connected line segments. addPoint groups consecutive points by the
 * integer column of x. When the column changes, finishSegment emits that column's first, lowest,
 * highest and last points through appendSample. appendSample joins each new point to the previous
 * one as an x1, y1, x2, y2 group in points. The last column stays pending until finishSegment is
 * called, and the joining point carries across columns, so the line stays unbroken.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public final class StrokeSampler {
    /**
     * Segment data is stored in x1, y1, x2, y2 groups. Only the first pointCount floats are valid,
     * and the array is replaced when it grows.
     */
    public float[] points = new float[128];
    public int pointCount;
    public boolean segmentActive;
    public int segmentColumn;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public int sampleIndex;
    public int minIndex;
    public int maxIndex;
    public boolean hasPrevious;
    public float prevX;
    public float prevY;

    // Stores a line from the previous sample to this one, skipping repeated points.
    public final void appendSample(float x, float y) {
        // A point within 0.0001 of the previous one on both axes is dropped. The very first point
        // only becomes the start of the next segment.
        if (!this.hasPrevious || Math.abs(this.prevX - x) >= 0.0001f || Math.abs(this.prevY - y) >= 0.0001f) {
            if (this.hasPrevious) {
                int needed = this.pointCount + 4;
                float[] current = this.points;
                // Capacity doubles until four more floats fit. For example, 126 used in a 128
                // array needs 130, so it grows to 256.
                if (needed > current.length) {
                    int length = current.length;
                    while (length < needed) {
                        length *= 2;
                    }
                    float[] grown = new float[length];
                    System.arraycopy(this.points, 0, grown, 0, this.pointCount);
                    this.points = grown;
                }
                float[] target = this.points;
                int first = this.pointCount;
                int second = first + 1;
                this.pointCount = second;
                target[first] = this.prevX;
                int third = second + 1;
                this.pointCount = third;
                target[second] = this.prevY;
                int fourth = third + 1;
                this.pointCount = fourth;
                target[third] = x;
                this.pointCount = fourth + 1;
                target[fourth] = y;
            } else {
                this.hasPrevious = true;
            }
            this.prevX = x;
            this.prevY = y;
        }
    }

    public final void finishSegment() {
        if (this.segmentActive) {
            appendSample(this.startX, this.startY);
            // The extremes are emitted in the order they arrived. For samples y = 5, 9, 2, 4, the
            // maximum 9 came at index 1 before the minimum 2 at index 2, so the output runs start,
            // max, min, last.
            if (this.minIndex <= this.maxIndex) {
                appendSample(this.minX, this.minY);
                appendSample(this.maxX, this.maxY);
            } else {
                appendSample(this.maxX, this.maxY);
                appendSample(this.minX, this.minY);
            }
            appendSample(this.lastX, this.lastY);
            this.segmentActive = false;
        }
    }

    public final void startSegment(float x, float y, int column) {
        this.segmentActive = true;
        this.segmentColumn = column;
        this.startX = x;
        this.startY = y;
        this.lastX = x;
        this.lastY = y;
        this.minX = x;
        this.minY = y;
        this.maxX = x;
        this.maxY = y;
        this.sampleIndex = 0;
        this.minIndex = 0;
        this.maxIndex = 0;
    }

    // Points within one integer column are reduced to the first, lowest, highest and last one.
    public final void addPoint(float x, float y) {
        // Non-finite coordinates are ignored.
        if (Float.isFinite(x) && Float.isFinite(y)) {
            // Math.floor puts negative x in the column below, so 3.7 falls in column 3 and -0.5 in
            // column -1.
            int column = (int) Math.floor((double) x);
            if (!this.segmentActive) {
                startSegment(x, y, column);
            } else if (this.segmentColumn == column) {
                int index = this.sampleIndex + 1;
                this.sampleIndex = index;
                this.lastX = x;
                this.lastY = y;
                // Strict comparisons keep the earliest of equal extremes.
                if (y < this.minY) {
                    this.minX = x;
                    this.minY = y;
                    this.minIndex = index;
                }
                if (y > this.maxY) {
                    this.maxX = x;
                    this.maxY = y;
                    this.maxIndex = index;
                }
            } else {
                // A new column flushes the finished one before starting again.
                finishSegment();
                startSegment(x, y, column);
            }
        }
    }
}
