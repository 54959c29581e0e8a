package tools;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import caltaro.basenote.R;

/**
 * Dialog taking an MGRS reference ("37U DB 12345 67890", spaces optional, 1 to 5 digits each)
 * and writing it as UTM into the caller's fields: X the northing (7 digits), Y the easting
 * (6 digits), the zone (2 digits) and the hemisphere spinner (bands C..M south). A malformed
 * entry is marked in the dialog and nothing is written.
 */
public class MgrsDialog {

    private static final Pattern MGRS =
            Pattern.compile("(\\d{1,2})([C-HJ-NP-X])([A-HJ-NP-Z])([A-HJ-NP-V])(\\d*)");
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";
    private static final String[] COLUMNS = {"ABCDEFGH", "JKLMNPQR", "STUVWXYZ"};
    private static final String ROWS = "ABCDEFGHJKLMNPQRSTUV";

    private final Context context;
    private final boolean portrait;
    private final int screenWidth;
    private EditText xField, yField, zoneField;
    private Spinner hemiSpinner;

    public MgrsDialog(Context context, boolean portrait, int screenWidth) {
        this.context = context;
        this.portrait = portrait;
        this.screenWidth = screenWidth;
    }

    /** The fields to fill: X (northing), Y (easting), zone, hemisphere. */
    public void setFields(EditText x, EditText y, EditText zone, Spinner hemi) {
        xField = x;
        yField = y;
        zoneField = zone;
        hemiSpinner = hemi;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setHint(R.string.mgrs_hint);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setMinWidth((int) (screenWidth * (portrait ? 0.7 : 0.4)));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.lay_MGRS)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.Cancel, null)
                .create();
        dialog.show();
        // Set after show() so that a malformed entry keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            int[] utm = parse(input.getText().toString());
            if (utm == null) {
                input.setError(context.getString(R.string.mgrs_invalid));
                return;
            }
            xField.setText(String.format(Locale.ROOT, "%07d", utm[0]));
            yField.setText(String.format(Locale.ROOT, "%06d", utm[1]));
            zoneField.setText(String.format(Locale.ROOT, "%02d", utm[2]));
            if (hemiSpinner != null) hemiSpinner.setSelection(utm[3]);
            dialog.dismiss();
        });
    }

    /** MGRS text to {northing, easting, zone, hemisphere}, or null when malformed. */
    static int[] parse(String text) {
        Matcher m = MGRS.matcher(text.replaceAll("\\s", "").toUpperCase(Locale.ROOT));
        if (!m.matches()) return null;
        int zone = Integer.parseInt(m.group(1));
        String digits = m.group(5);
        if (zone < 1 || zone > 60 || digits.length() < 2 || digits.length() > 10 || digits.length() % 2 != 0)
            return null;
        int column = COLUMNS[(zone - 1) % 3].indexOf(m.group(3).charAt(0));
        if (column < 0) return null;
        int row = ROWS.indexOf(m.group(4).charAt(0));
        if (zone % 2 == 0) row = (row + 15) % 20;

        int k = digits.length() / 2;
        int unit = (int) Math.pow(10, 5 - k);
        int easting = (column + 1) * 100_000 + Integer.parseInt(digits.substring(0, k)) * unit;
        int northing = row * 100_000 + Integer.parseInt(digits.substring(k)) * unit;

        // The row letters repeat every 2000 km: take the first cycle reaching the band's southern
        // edge (less a margin for the curved parallels).
        char band = m.group(2).charAt(0);
        int hemisphere = band < 'N' ? 1 : 0;
        double bandLat = -80 + 8 * BANDS.indexOf(band);
        double bandNorthing = Geodesy.geoToGrid(2, bandLat, Geodesy.utmCentralMeridian(zone), zone, hemisphere, 0, 0)[0]
                - 100_000;
        while (northing < bandNorthing) northing += 2_000_000;
        return new int[]{northing, easting, zone, hemisphere};
    }
}
