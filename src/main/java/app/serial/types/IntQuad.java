/*
 * Plain mutable holder of four ints, each zero until assigned.
 */
package app.serial.types;

public final class IntQuad {
    public int first;
    public int second;
    public int third;
    public int fourth;
}
