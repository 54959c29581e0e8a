package trbw.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import caltaro.basenote.R;

/**
 * Rows of the front-line list: a check box and one text with the row number, X, zone and Y
 * (plus N/S in UTM). It shows the screen's own parallel lists. KnpListAdapter adds the post's
 * name and height to the same rows.
 */
public class FrontLineAdapter extends BaseAdapter {
    /** 0 blue text (the khaki scheme), other values black. */
    public int colorScheme;
    /** 1 for a ticked row, 0 otherwise; prefilled with capacity zeros, indexed by row. */
    public ArrayList<Integer> checkStates;

    private final LayoutInflater inflater;
    private final ArrayList<String> xs;
    private final ArrayList<String> zs;
    private final ArrayList<String> ys;
    private final ArrayList<Integer> hemis;
    private final int coordSystem;
    private final int rowLayout;
    private final int checkBoxId;
    private final int textId;

    public FrontLineAdapter(Context context, ArrayList<String> xs, ArrayList<String> zs,
                            ArrayList<String> ys, ArrayList<Integer> hemis, int colorScheme,
                            int capacity, int coordSystem) {
        this(context, xs, zs, ys, hemis, colorScheme, capacity, coordSystem,
                R.layout.fl_list_item, R.id.FL_checkBox, R.id.FL_text);
    }

    FrontLineAdapter(Context context, ArrayList<String> xs, ArrayList<String> zs,
                     ArrayList<String> ys, ArrayList<Integer> hemis, int colorScheme,
                     int capacity, int coordSystem, int rowLayout, int checkBoxId, int textId) {
        this.inflater = LayoutInflater.from(context);
        this.xs = xs;
        this.zs = zs;
        this.ys = ys;
        this.hemis = hemis;
        this.colorScheme = colorScheme;
        this.coordSystem = coordSystem;
        this.rowLayout = rowLayout;
        this.checkBoxId = checkBoxId;
        this.textId = textId;
        checkStates = new ArrayList<>(Collections.nCopies(capacity, 0));
    }

    @Override
    public int getCount() {
        return xs.size();
    }

    @Override
    public Object getItem(int position) {
        return xs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Unticks every row (the visible check boxes are unticked by the caller). */
    public void resetChecks() {
        Collections.fill(checkStates, 0);
    }

    /** The row's text: number, label, X, zone, Y, suffix (and N/S in UTM). */
    private String rowText(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(position + 1).append(".  ").append(label(position));
        sb.append(xs.get(position)).append("  ").append(zs.get(position)).append(' ')
                .append(ys.get(position)).append(suffix(position));
        if (coordSystem == 2) sb.append("  ").append(hemis.get(position) == 0 ? "N" : "S");
        return sb.toString();
    }

    /** Text between the row number and the coordinates; none on the front line. */
    String label(int position) {
        return "";
    }

    /** Text after the coordinates; none on the front line. */
    String suffix(int position) {
        return "";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(rowLayout, parent, false);
        }
        CheckBox box = (CheckBox) row.findViewById(checkBoxId);
        TextView text = (TextView) row.findViewById(textId);

        text.setText(rowText(position));
        text.setTextColor(colorScheme == 0 ? Color.BLUE : Color.BLACK);

        box.setOnCheckedChangeListener(null);
        box.setChecked(checkStates.get(position) == 1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkStates.set(position, isChecked ? 1 : 0);
            }
        });
        return row;
    }
}
