package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import trbw.common.MainTrg;

/**
 * Makes the map marker of a numbered target: a filled circle in the colour the image spinner
 * offered (MainTrg.imageColors) with the target number written over it. The bitmap is 100 x 50
 * so that longer numbers fit; the callers scale it to 60%.
 */
public class PointImageLoader {
    static final int WIDTH = 100;
    static final int HEIGHT = 50;

    private final String code;
    private final int image;

    /**
     * image is the stored spinner position. With numbers shown it indexes imageColors; a point
     * saved while the spinner showed the 8 marker drawables may hold 7, and any position outside
     * the colours gets the first one (red), as the map does with unknown marker positions.
     */
    public PointImageLoader(Context context, String code, int image) {
        this.code = code;
        this.image = image;
    }

    public Bitmap load() {
        int[] colors = MainTrg.imageColors;
        int color = image >= 0 && image < colors.length ? colors[image] : colors[0];

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
        canvas.drawCircle(WIDTH / 2f, HEIGHT / 2f, HEIGHT / 2f - 1, fill);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(26);
        text.setFakeBoldText(true);
        text.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        text.getTextBounds(code, 0, code.length(), bounds);
        canvas.drawText(code, WIDTH / 2f, HEIGHT / 2f + bounds.height() / 2f, text);
        return bitmap;
    }
}
