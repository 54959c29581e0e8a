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

    /** How long a flagged field stays red when the user does not type in it, in ms. */
    static final long RESTORE_DELAY_MS = 2000;

    /**
     * Gives the field a red background. The given background comes back as soon as the user
     * types in the field, or after RESTORE_DELAY_MS, whichever is first.
     */
    public static void markInvalid(final EditText field, final int restoreColor) {
        field.setBackgroundColor(INVALID_COLOR);
        final boolean[] restored = {false};
        final TextWatcher[] watcher = new TextWatcher[1];
        final Runnable restore = new Runnable() {
            @Override
            public void run() {
                if (restored[0]) return;
                restored[0] = true;
                field.setBackgroundColor(restoreColor);
                // Posted, because TextView calls its watchers by index and this may run inside one.
                field.post(new Runnable() {
                    @Override
                    public void run() {
                        field.removeTextChangedListener(watcher[0]);
                    }
                });
            }
        };
        watcher[0] = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                restore.run();
            }
        };
        field.addTextChangedListener(watcher[0]);
        field.postDelayed(restore, RESTORE_DELAY_MS);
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
