package app.melmeno;

import android.view.View;

/**
 * The two buttons of the centre-cut ListPickerDialog: 0 closes it, 1 runs the chosen mode (the
 * tapped row, kept as the dialog's layoutMode) through its choice handler, which closes it.
 */
public final class PickerButtonListener implements View.OnClickListener {
    public final ListPickerDialog dialog;
    public final int button;

    public PickerButtonListener(ListPickerDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 0 || dialog.choiceHandler == null) {
            dialog.dismiss();
            return;
        }
        dialog.choiceHandler.onChoose(dialog.layoutMode);
    }
}
