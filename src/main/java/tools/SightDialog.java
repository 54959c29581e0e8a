package tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import caltaro.basenote.R;

/**
 * Range by the sight (reticle): the user gives the target's known size in metres and the angle
 * it covers in the sight in mils (thousandths), and the range goes into the distance field.
 * The rule is the field "thousandth" rule D = 1000 * B / Y (B size in metres, Y angle in mils),
 * the same for a circle of 6000 and of 6400; the result is rounded to whole metres. Empty or zero
 * input is reported and nothing is written.
 */
public class SightDialog {
    private final Context context;
    private final int screenWidth;
    private final int screenHeight;
    private final EditText distanceOut;

    public SightDialog(Context context, int screenWidth, int screenHeight, EditText distanceOut,
                       int divisions) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.distanceOut = distanceOut;
    }

    /** Range in metres from size in metres and angle in mils: 1000 * size / mils. */
    static long rangeFrom(double sizeMetres, double mils) {
        return Math.round(1000.0 * sizeMetres / mils);
    }

    public void show() {
        int fieldWidth = Math.min(screenWidth, screenHeight) / 3;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 10, 20, 10);

        final EditText sizeEdit = addRow(layout, R.string.Sight_size, fieldWidth);
        final EditText milsEdit = addRow(layout, R.string.Sight_mils, fieldWidth);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Sight_title));
        builder.setView(layout);
        builder.setNegativeButton(context.getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.Calculate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        double size = parse(sizeEdit);
                        double mils = parse(milsEdit);
                        if (size <= 0 || mils <= 0) {
                            Toast.makeText(context, context.getResources().getString(R.string.Sight_noData),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        distanceOut.setText(String.valueOf(rangeFrom(size, mils)));
                    }
                });
        builder.show();
    }

    private EditText addRow(LinearLayout layout, int labelRes, int fieldWidth) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(context);
        label.setText(context.getResources().getString(labelRes));
        label.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setLayoutParams(new LinearLayout.LayoutParams(fieldWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(label);
        row.addView(edit);
        layout.addView(row);
        return edit;
    }

    /** The number in the field; empty or not a number counts as 0. */
    private static double parse(EditText edit) {
        try {
            return Double.parseDouble(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
