/*
 * Holds one left and one right button reference, with no behavior.
 */
package app.bravinix;

import android.widget.Button;

public final class BraviNixButtonPair {
    public Button leftButton;
    public Button rightButton;
}
