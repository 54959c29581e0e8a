package tools;

import android.widget.EditText;

import trbw.common.InputHelper;

/**
 * Auto-advance for the short angle fields (hundreds and units of mils, "BB-MM"): moves the focus
 * from cur to next once cur holds len characters (2 unless given), as the coordinate fields do.
 */
public class AzimuthTextWatcher extends InputHelper.CoordinateTextWatcher {

    public AzimuthTextWatcher(EditText cur, EditText next) {
        this(cur, next, 2);
    }

    public AzimuthTextWatcher(EditText cur, EditText next, int len) {
        super(cur, next, len);
    }
}
