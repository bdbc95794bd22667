// Stand-in for EditTextField (com.optimus:editTextField), which Maven Central does not serve: a
// single-line text field that clears itself when its end (clear) area is tapped while it has text.
package com.optimus.edittextfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextField extends AppCompatEditText {
    public EditTextField(Context context) {
        super(context);
    }

    public EditTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The last 48 px at the end work as the clear button.
        boolean inClearArea = event.getX() >= getWidth() - getPaddingRight() - 48;
        if (event.getAction() == MotionEvent.ACTION_UP && inClearArea && getText() != null && getText().length() > 0) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
