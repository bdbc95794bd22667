package touch;

/**
 * A volume drag on one row of the track pan list: the row, the down point (an android Point)
 * and whether the gesture has moved yet.
 */
public final class DragState {
    public boolean active;
    public int position;
    public Object startPoint;
}
