package trbw.common;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Small helpers for the coordinate input fields: flagging a field the user must fix, and moving
 * the focus on to the next field once a coordinate has all its digits.
 */
public class InputHelper {

    /** Background of a flagged field. */
    static final int INVALID_COLOR = Color.argb(160, 255, 60, 60);

    /** How long a flagged field stays red, in ms. */
    static final long RESTORE_DELAY_MS = 2000;

    /** Gives the field a red background; the given background comes back after RESTORE_DELAY_MS. */
    public static void markInvalid(final EditText field, final int restoreColor) {
        field.setBackgroundColor(INVALID_COLOR);
        field.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setBackgroundColor(restoreColor);
            }
        }, RESTORE_DELAY_MS);
    }

    /**
     * Moves the focus from field to next once field holds maxLen characters. It acts only while
     * field has the focus, so text set by the program (loading a row) does not move the focus.
     */
    public static class CoordinateTextWatcher implements TextWatcher {
        private final EditText field;
        private final EditText next;
        private final int maxLen;

        public CoordinateTextWatcher(EditText field, EditText next, int maxLen) {
            this.field = field;
            this.next = next;
            this.maxLen = maxLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (next != null && s.length() >= maxLen && field.isFocused()) {
                next.requestFocus();
            }
        }
    }
}
