package trbw.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for a grid coordinate (X or Y) declared in the layouts. It can hand the focus on to
 * the next field once the coordinate has all its digits.
 */
public class EditXY extends EditText {

    public EditXY(Context context) {
        super(context);
    }

    public EditXY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the focus to next once this field holds maxLen characters. */
    public void linkNext(int maxLen, EditText next) {
        addTextChangedListener(new InputHelper.CoordinateTextWatcher(this, next, maxLen));
    }
}
