/*
 * Plain mutable holder for enabled and active flags, an int state and an x/y position.
 */
package app.bravinix;

public final class ViewStateHolder {
    public boolean enabled;
    public boolean active;
    public int state;
    public float x;
    public float y;
}
