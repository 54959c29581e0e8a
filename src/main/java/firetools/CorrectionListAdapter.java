/*
 * Feeds a list view from four parallel string lists (titles, range, direction and summed
 * corrections), showing at most limit rows. The constructor keeps the caller's list objects as
 * they are, so later changes to them appear the next time the list view asks for rows. Each row
 * comes from the same index in all four lists, and the summary line is hidden when its text is
 * empty.
 */
package firetools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import caltaro.basenote.R;

/**
 * Rows of a correction list on the adjustment pages: a title, the range correction, the
 * direction correction and the summed correction, one TextView each. At most limit rows show.
 */
public class CorrectionListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<String> titles;
    private final ArrayList<String> dTexts;
    private final ArrayList<String> azTexts;
    private final ArrayList<String> summaries;
    private final int limit;

    public CorrectionListAdapter(Context context, ArrayList<String> titles, ArrayList<String> dTexts,
                                 ArrayList<String> azTexts, ArrayList<String> summaries, int limit) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.dTexts = dTexts;
        this.azTexts = azTexts;
        this.summaries = summaries;
        this.limit = limit;
    }

    @Override
    public int getCount() {
        // The row count is the smaller of the title count and limit. For example, 7 titles with
        // limit 5 give 5 rows. The other three lists must each hold at least that many entries,
        // because getView reads them at the same index.
        return Math.min(titles.size(), limit);
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again as it is. Inflating with attachToRoot false leaves it to
        // the list view to add the row.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.correction_list_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.corr_title)).setText(titles.get(position));
        ((TextView) row.findViewById(R.id.corr_dText)).setText(dTexts.get(position));
        ((TextView) row.findViewById(R.id.corr_azText)).setText(azTexts.get(position));
        TextView summary = (TextView) row.findViewById(R.id.corr_summary);
        String s = summaries.get(position);
        summary.setText(s);
        // An empty summary takes no space. A non-empty one sets VISIBLE again, so a recycled row
        // that hid it earlier shows it once more.
        summary.setVisibility(s.isEmpty() ? View.GONE : View.VISIBLE);
        return row;
    }
}
