package filterdialog;

/**
 * Delegate slot of STFilterDialogPage2View. The page only stores it; ClipEditButtonListener sets a
 * MultiHolder of type 19 that pairs the editor with its final-mix dialog.
 */
public interface FilterDelegate {
}
