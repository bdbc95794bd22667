/*
 * Plain mutable holder for an index with start and end float values.
 */
package com.midatia.core;

public final class WaveformPoint {
    public int index;
    public float start;
    public float end;
}
