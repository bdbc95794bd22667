/*
 * Spinner selection listener that carries a mode. For modes 0 and 1 it converts the selected item
 * to a string; other modes and the nothing-selected case do nothing.
 */
package app.melmeno;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int mode;

    public ItemSelectionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 0 || mode == 1) {
            parent.getItemAtPosition(position).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
