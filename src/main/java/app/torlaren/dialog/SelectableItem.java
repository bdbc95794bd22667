/*
 * Serializable row record holding a file path, a track name, and a selected flag that follows the
 * row checkbox.
 */
package app.torlaren.dialog;

import java.io.Serializable;

public final class SelectableItem implements Serializable {
    public String filePath;
    public String trackName;
    public boolean selected;
}
