package tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import caltaro.basenote.R;
import trbw.common.MapMainActivity;

/**
 * Dialog taking a WGS-84 latitude and longitude in degrees and writing the point into the
 * caller's fields in the current coordinate system (preferences "SysKrd", with the "dX"/"dY"
 * offsets for SK-42): X (7 digits), zone (2 digits), Y within the zone (6 digits), and for UTM
 * the hemisphere spinner. A malformed entry is marked in the dialog and nothing is written.
 */
public class WgsInputDialog {

    private final Context context;
    private final boolean portrait;
    private final int screenWidth;
    private EditText xField, zoneField, yField;
    private Spinner hemiSpinner;

    public WgsInputDialog(Context context, boolean portrait, int screenWidth) {
        this.context = context;
        this.portrait = portrait;
        this.screenWidth = screenWidth;
    }

    /** The fields to fill: X, zone, Y, hemisphere. */
    public void setFields(EditText x, EditText zone, EditText y, Spinner hemi) {
        xField = x;
        zoneField = zone;
        yField = y;
        hemiSpinner = hemi;
    }

    public void show() {
        final EditText latInput = newInput(R.string.Lat);
        final EditText lngInput = newInput(R.string.Lng);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(latInput);
        layout.addView(lngInput);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.wgs_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.Cancel, null)
                .create();
        dialog.show();
        // Set after show() so that a malformed entry keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Double lat = parse(latInput, -90, 90, R.string.wgs_invalid_lat);
            Double lng = parse(lngInput, -180, 360, R.string.wgs_invalid_lng);
            if (lat == null || lng == null) return;
            if (write(lat, lng)) dialog.dismiss();
            else latInput.setError(context.getString(R.string.wgs_out_of_utm));
        });
    }

    private EditText newInput(int hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setMinWidth((int) (screenWidth * (portrait ? 0.7 : 0.4)));
        return input;
    }

    /** The degrees in the field (a decimal comma is accepted), or null after marking it. */
    private Double parse(EditText input, double min, double max, int error) {
        try {
            double value = Double.parseDouble(input.getText().toString().trim().replace(',', '.'));
            if (value >= min && value <= max) return value;
        } catch (NumberFormatException ignored) {
        }
        input.setError(context.getString(error));
        return null;
    }

    /** Writes the point in the current system, as a map tap does; false when UTM cannot take it. */
    private boolean write(double lat, double lng) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        MapMainActivity.GridPlace place = MapMainActivity.toGrid(context, lat, lng > 180 ? lng - 360 : lng,
                prefs.getInt("SysKrd", 1), prefs.getInt("dX", 0), prefs.getInt("dY", 0));
        if (!place.valid) return false;
        xField.setText(place.x);
        zoneField.setText(place.zone);
        yField.setText(place.y);
        if (hemiSpinner != null && place.hemisphere >= 0) hemiSpinner.setSelection(place.hemisphere);
        return true;
    }
}
