/*
 * Adapter shared by the three spinners of LoudnessSettingsDialog. Mode picks which spinner's
 * selection it compares against: 0 the LUFS spinner, 1 the peak spinner, any other value the range
 * spinner. Each drop-down row is painted gray with white text when it is the selected position,
 * and in the primary color with normal text otherwise.
 */
package app.melmeno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class LoudnessSpinnerAdapter extends ArrayAdapter {

    public final LoudnessSettingsDialog owner;
    public final int mode;

    public LoudnessSpinnerAdapter(LoudnessSettingsDialog owner, Context context, String[] items, int mode) {
        // The built-in simple_spinner_item layout is a single TextView, which is why each
        // drop-down row can be cast to TextView.
        super(context, android.R.layout.simple_spinner_item, items);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (mode != 0) {
            if (mode != 1) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                // Both colors are set on every call, so a recycled convertView never keeps the
                // highlight of the row it showed last.
                boolean isSelected = owner.rangeSpinner.getSelectedItemPosition() == position;
                view.setBackgroundColor(isSelected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
                view.setTextColor(isSelected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));

                return view;
            } else {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                boolean isSelected = owner.peakSpinner.getSelectedItemPosition() == position;
                view.setBackgroundColor(isSelected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
                view.setTextColor(isSelected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));

                return view;
            }
        } else {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            boolean isSelected = owner.lufsSpinner.getSelectedItemPosition() == position;
            view.setBackgroundColor(isSelected ? getContext().getColor(R.color.colorGray) : getContext().getColor(R.color.colorPrimary));
            view.setTextColor(isSelected ? getContext().getColor(R.color.colorWhite) : getContext().getColor(R.color.colorText));

            return view;
        }
    }
}
