/*
 * Builds the rows of a point list from twelve parallel lists that the adapter holds by reference.
 * getView reads every list at the row index, and sort reorders all of them by one index order
 * computed from the codes. Tick state lives in a separate list sized by the constructor's
 * capacity, not by the row count, so it must stay at least as long as names. The other lists must
 * hold at least as many entries as names.
 */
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
import java.util.Comparator;
import java.util.List;

import caltaro.basenote.R;

/**
 * Rows of the target list: a check box and one text with number, name, X, zone, Y, height and
 * front x depth (plus N/S in UTM). The adapter works on the screen's own parallel lists, so a
 * change to them shows after notifyDataSetChanged.
 */
public class PointListAdapter extends BaseAdapter {
    /** 0 blue text (the khaki scheme), other values black. */
    public int colorStyle;
    /** 2 is UTM, which adds the hemisphere to each row. */
    public int coordSystem;

    private final LayoutInflater inflater;
    private final ArrayList<String> names;
    private final ArrayList<String> codes;
    private final ArrayList<String> xs;
    private final ArrayList<String> nzs;
    private final ArrayList<String> ys;
    private final ArrayList<String> hs;
    private final ArrayList<String> fs;
    private final ArrayList<String> gs;
    private final ArrayList<Integer> images;
    private final ArrayList<Integer> hemis;
    private final ArrayList<Float> lats;
    private final ArrayList<Float> lngs;
    /** 1 for a ticked row, 0 otherwise; capacity entries, indexed by row. */
    private final ArrayList<Integer> checkStates;

    public PointListAdapter(Context context, ArrayList<String> names, ArrayList<String> codes,
                            ArrayList<String> xs, ArrayList<String> nzs, ArrayList<String> ys,
                            ArrayList<String> hs, ArrayList<String> fs, ArrayList<String> gs,
                            ArrayList<Integer> images, ArrayList<Integer> hemis,
                            ArrayList<Float> lats, ArrayList<Float> lngs,
                            int colorStyle, int capacity, int coordSystem, boolean showTargetNumbers) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.codes = codes;
        this.xs = xs;
        this.nzs = nzs;
        this.ys = ys;
        this.hs = hs;
        this.fs = fs;
        this.gs = gs;
        this.images = images;
        this.hemis = hemis;
        this.lats = lats;
        this.lngs = lngs;
        this.colorStyle = colorStyle;
        this.coordSystem = coordSystem;
        // Ticks are indexed by row, so getView needs capacity to be at least the number of rows.
        checkStates = new ArrayList<>(Collections.nCopies(capacity, 0));
    }

    @Override
    public int getCount() {
        // The row count comes from names alone, so every other list must be at least as long.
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

    /** Unticks every row. */
    public void resetChecks() {
        Collections.fill(checkStates, 0);
    }

    /**
     * Orders the points by number: numbers first, in numeric order, then the other codes in
     * text order. All the lists are permuted in place in the same order, and the ticks cleared.
     */
    public void sort() {
        int n = codes.size();
        // Indices are sorted instead of the lists, so one order can be applied to all twelve
        // lists. Collections.sort is stable, so equal codes keep their order. Example: codes "B",
        // "10", "2" give order 2, 1, 0.
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < n; i++) order.add(i);
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return compareCodes(codes.get(a), codes.get(b));
            }
        });
        permute(names, order);
        permute(codes, order);
        permute(xs, order);
        permute(nzs, order);
        permute(ys, order);
        permute(hs, order);
        permute(fs, order);
        permute(gs, order);
        permute(images, order);
        permute(hemis, order);
        permute(lats, order);
        permute(lngs, order);
        // Ticks are stored by position, and after the permutation they would mark other points, so
        // they are cleared.
        resetChecks();
        notifyDataSetChanged();
    }

    /**
     * A code counts as a number only if the whole trimmed text parses as a long. " 7" is 7, but
     * "7a" is compared as text, after every numeric code, ignoring case.
     */
    static int compareCodes(String a, String b) {
        Long na = asNumber(a);
        Long nb = asNumber(b);
        if (na != null && nb != null) return Long.compare(na, nb);
        if (na != null) return -1;
        if (nb != null) return 1;
        return a.compareToIgnoreCase(b);
    }

    private static Long asNumber(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <T> void permute(List<T> list, List<Integer> order) {
        // The copy is needed because list.set overwrites entries that later steps still have to
        // read. Only the first order.size() entries are rewritten.
        ArrayList<T> copy = new ArrayList<>(list);
        for (int i = 0; i < order.size(); i++) {
            list.set(i, copy.get(order.get(i)));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.point_list_item, parent, false);
        }
        CheckBox box = (CheckBox) row.findViewById(R.id.PointL_checkBox);
        TextView text = (TextView) row.findViewById(R.id.PointL_text);

        StringBuilder sb = new StringBuilder();
        sb.append(codes.get(position)).append("  ").append(names.get(position)).append('\n');
        sb.append(xs.get(position)).append("  ").append(nzs.get(position)).append(' ')
                .append(ys.get(position));
        // Height is shown only when it is not blank. Front and depth are shown when either one is
        // set: fs "300" with gs "" gives "  300x".
        if (hs.get(position).trim().length() > 0) sb.append("  H ").append(hs.get(position));
        if (fs.get(position).trim().length() > 0 || gs.get(position).trim().length() > 0)
            sb.append("  ").append(fs.get(position)).append('x').append(gs.get(position));
        // Hemisphere 0 shows N, and any other value shows S.
        if (coordSystem == 2) sb.append("  ").append(hemis.get(position) == 0 ? "N" : "S");
        text.setText(sb.toString());
        text.setTextColor(colorStyle == 0 ? Color.BLUE : Color.BLACK);

        // A recycled row still carries the listener of its former position. It is removed first,
        // so setChecked does not write this row's state into another row's tick.
        box.setOnCheckedChangeListener(null);
        box.setChecked(checkStates.get(position) == 1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The captured position ties each tick to the row the view was bound for.
                checkStates.set(position, isChecked ? 1 : 0);
            }
        });
        return row;
    }
}
