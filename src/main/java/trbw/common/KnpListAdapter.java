package trbw.common;

import android.content.Context;

import java.util.ArrayList;

import caltaro.basenote.R;

/**
 * Rows of the KNP (observation post) list: a check box and one text with the row number, name,
 * X, zone, Y and height (plus N/S in UTM). It shows the screen's own parallel lists.
 */
public class KnpListAdapter extends FrontLineAdapter {

    private final ArrayList<String> names;
    private final ArrayList<String> hs;

    public KnpListAdapter(Context context, ArrayList<String> names, ArrayList<String> xs,
                          ArrayList<String> zs, ArrayList<String> ys, ArrayList<String> hs,
                          ArrayList<Integer> hemis, int colorScheme, int capacity, int coordSystem) {
        super(context, xs, zs, ys, hemis, colorScheme, capacity, coordSystem,
                R.layout.knp_list_item, R.id.knpL_checkBox, R.id.knpL_text);
        this.names = names;
        this.hs = hs;
    }

    @Override
    String label(int position) {
        return names.get(position) + "\n";
    }

    @Override
    String suffix(int position) {
        return hs.get(position).trim().length() > 0 ? "  H " + hs.get(position) : "";
    }
}
