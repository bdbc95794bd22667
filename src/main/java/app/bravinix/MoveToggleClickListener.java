/*
 * Toggles the left or right follow-move option of the flag tool view. Kind 0 drives the left
 * button and the track control's left move, and every other kind drives the right ones. Each click
 * inverts the button's selected state, paints it with the selected or unselected color to match
 * the new state, passes that state to the track control, and toasts it. Nothing changes while the
 * activity is busy.
 */
package app.bravinix;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.util.ToastHelper;

public final class MoveToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final int selectedColor;
    public final int unselectedColor;
    public final BraviNixActivity activity;

    public MoveToggleClickListener(BraviNixActivity activity, int selectedColor, int unselectedColor, int kind) {
        this.kind = kind;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int selected = this.selectedColor;
        int unselected = this.unselectedColor;
        BraviNixActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                if (activity.isBusy()) {
                    return;
                }
                boolean wasSelected = activity.flagToolView.leftFollowButton.isSelected();
                activity.flagToolView.leftFollowButton.setSelected(!wasSelected);
                // The color follows the new state: a button that was selected turns to the
                // unselected color.
                int color = wasSelected ? unselected : selected;
                activity.flagToolView.leftFollowButton.setBackgroundColor(color);
                activity.trackControl.setLMove(!wasSelected);
                ToastHelper.show(activity, activity.getString(!wasSelected ? R.string.string_enable_left_move : R.string.string_dis_enable_left_move));
                return;
            default:
                if (activity.isBusy()) {
                    return;
                }
                boolean wasSelected2 = activity.flagToolView.rightFollowButton.isSelected();
                activity.flagToolView.rightFollowButton.setSelected(!wasSelected2);
                int color2 = wasSelected2 ? unselected : selected;
                activity.flagToolView.rightFollowButton.setBackgroundColor(color2);
                activity.trackControl.setRMove(!wasSelected2);
                ToastHelper.show(activity, activity.getString(!wasSelected2 ? R.string.string_enable_right_move : R.string.string_dis_enable_right_move));
                return;
        }
    }
}
