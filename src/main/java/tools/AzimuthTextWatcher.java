package tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Auto-advance for the short angle fields (hundreds and units of mils, "BB-MM"): moves the focus
 * from cur to next once cur holds len characters (2 unless given). Like the coordinate watcher it
 * acts only while cur has the focus.
 */
public class AzimuthTextWatcher implements TextWatcher {
    private final EditText cur;
    private final EditText next;
    private final int len;

    public AzimuthTextWatcher(EditText cur, EditText next) {
        this(cur, next, 2);
    }

    public AzimuthTextWatcher(EditText cur, EditText next, int len) {
        this.cur = cur;
        this.next = next;
        this.len = len;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (next != null && s.length() >= len && cur.isFocused()) {
            next.requestFocus();
        }
    }
}
