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
 * Rows of the KNP (observation post) list: a check box and one text with the row number, name,
 * X, zone, Y and height (plus N/S in UTM). It shows the screen's own parallel lists.
 */
public class KnpListAdapter extends BaseAdapter {
    /** 0 blue text (the khaki scheme), other values black. */
    public int colorScheme;
    /** 1 for a ticked row, 0 otherwise; prefilled with capacity zeros, indexed by row. */
    public ArrayList<Integer> checkStates;

    private final LayoutInflater inflater;
    private final ArrayList<String> names;
    private final ArrayList<String> xs;
    private final ArrayList<String> zs;
    private final ArrayList<String> ys;
    private final ArrayList<String> hs;
    private final ArrayList<Integer> hemis;
    private final int coordSystem;

    public KnpListAdapter(Context context, ArrayList<String> names, ArrayList<String> xs,
                          ArrayList<String> zs, ArrayList<String> ys, ArrayList<String> hs,
                          ArrayList<Integer> hemis, int colorScheme, int capacity, int coordSystem) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.xs = xs;
        this.zs = zs;
        this.ys = ys;
        this.hs = hs;
        this.hemis = hemis;
        this.colorScheme = colorScheme;
        this.coordSystem = coordSystem;
        checkStates = new ArrayList<>(Collections.nCopies(capacity, 0));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Unticks every row (the visible check boxes are unticked by the caller). */
    public void resetChecks() {
        Collections.fill(checkStates, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.knp_list_item, parent, false);
        }
        CheckBox box = (CheckBox) row.findViewById(R.id.knpL_checkBox);
        TextView text = (TextView) row.findViewById(R.id.knpL_text);

        StringBuilder sb = new StringBuilder();
        sb.append(position + 1).append(".  ").append(names.get(position)).append('\n');
        sb.append(xs.get(position)).append("  ").append(zs.get(position)).append(' ')
                .append(ys.get(position));
        if (hs.get(position).trim().length() > 0) sb.append("  H ").append(hs.get(position));
        if (coordSystem == 2) sb.append("  ").append(hemis.get(position) == 0 ? "N" : "S");
        text.setText(sb.toString());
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
