package tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import caltaro.basenote.R;

/**
 * Spinner of target marker images. It offers either colour swatches (the colours a numbered
 * marker is drawn in) or marker drawables; the selected position is what the caller stores.
 */
public class ImageSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutRes;
    private final int[] colors;
    private final ArrayList<Integer> drawableIds;

    /** Colour swatches, one row per colour. colorMode is true for this form. */
    public ImageSpinnerAdapter(Context context, int layoutRes, int[] colors, boolean colorMode) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.colors = colors;
        this.drawableIds = null;
    }

    /** Marker drawables, one row per drawable id. */
    public ImageSpinnerAdapter(Context context, int layoutRes, ArrayList<Integer> drawableIds) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.colors = null;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return colors != null ? colors.length : drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return colors != null ? colors[position] : drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(layoutRes, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.imgSpinner_image);
        if (colors != null) {
            image.setImageDrawable(null);
            image.setBackgroundColor(colors[position]);
        } else {
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setImageResource(drawableIds.get(position));
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
