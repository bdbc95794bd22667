/*
 * Callbacks for a selection step: start, cancel, and confirm with a flag.
 */
package app.melmeno;

public interface SelectionListener {
    void onStart();

    void onCancel();

    void onConfirm(boolean preview);
}
