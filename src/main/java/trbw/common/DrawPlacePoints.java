package trbw.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import caltaro.basenote.R;

/**
 * The plan scheme: fire position (FP) with its main direction, sector and range rings, the other
 * points (known points, KNP), the targets with their numbers and the front line, in grid
 * coordinates. X is the northing and points up, Y the easting and points right; both axes use
 * one scale, fitted so that every point shows inside a margin.
 * <p>
 * The FP is the point named like R.string.FP_1: both screens label it so (MainTrg puts it first,
 * MainTrgFire last). azimuth is in hundreds of mils of a circle of {@code divisions} (60 or 64),
 * -1 or out of range for none; dov is the turn either side of the main direction in mils, as
 * on the maps (MapMainActivity). Ranges are in metres. Y values are compared without a zone prefix
 * (the last 6 digits).
 */
public class DrawPlacePoints extends View {
    /** The screen that fills the fields. */
    public Context owner;
    /** 0 the khaki scheme, other values plain. */
    public int colorStyle;
    /** Main direction in hundreds of mils, -1 for none. */
    public int azimuth = -1;
    /** Hundreds of mils in a circle: 60 or 64. */
    public int divisions = 60;
    public int maxRange;
    public int minRange;
    /** Turn either side of the main direction in mils; 0 for none. */
    public int dov;
    /** 1 (MainTrgFire): also draws the lines from the FP and the other points to the target. */
    public int drawMode;

    public ArrayList<String> targetXs;
    public ArrayList<String> targetYs;
    public ArrayList<String> targetCodes;
    public ArrayList<String> pointXs;
    public ArrayList<String> pointYs;
    public ArrayList<String> pointNames;
    public ArrayList<String> lineXs;
    public ArrayList<String> lineYs;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The fitted transform, set at the start of each onDraw.
    private double midX;
    private double midY;
    private double scale;
    private float centreX;
    private float centreY;

    public DrawPlacePoints(Context context) {
        super(context);
    }

    public DrawPlacePoints(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float textSize = 13 * density;
        float margin = 3 * textSize;

        int background = colorStyle == 0 ? Color.argb(120, 180, 180, 120) : Color.WHITE;
        int textColor = colorStyle == 0 ? Color.BLUE : Color.BLACK;
        canvas.drawColor(background);

        // Bounds of everything with coordinates.
        double[] box = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        extend(box, targetXs, targetYs);
        extend(box, pointXs, pointYs);
        extend(box, lineXs, lineYs);
        if (box[0] > box[1]) return;   // nothing to draw

        midX = (box[0] + box[1]) / 2;
        midY = (box[2] + box[3]) / 2;
        double spanX = box[1] - box[0];
        double spanY = box[3] - box[2];
        if (spanX < 1 && spanY < 1) {
            // A single place: show the ranges around it, or 1 km.
            spanX = maxRange > 0 ? 2.0 * maxRange : 1000;
            spanY = spanX;
        }
        spanX = Math.max(spanX, 1);
        spanY = Math.max(spanY, 1);
        scale = Math.min((w - 2 * margin) / spanY, (h - 2 * margin) / spanX);
        if (scale <= 0) return;
        centreX = w / 2f;
        centreY = h / 2f;

        paint.setTextSize(textSize);
        float stroke = Math.max(1, 2 * density);

        // Front line.
        if (lineXs != null && lineYs != null) {
            Path path = new Path();
            boolean started = false;
            for (int i = 0; i < lineXs.size() && i < lineYs.size(); i++) {
                double x = parseX(lineXs.get(i));
                double y = parseY(lineYs.get(i));
                if (Double.isNaN(x) || Double.isNaN(y)) continue;
                if (!started) path.moveTo(sx(y), sy(x));
                else path.lineTo(sx(y), sy(x));
                started = true;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setColor(Color.rgb(200, 0, 0));
            canvas.drawPath(path, paint);
        }

        // Fire position with direction, sector and ranges.
        int fp = fpIndex();
        float fpX = 0;
        float fpY = 0;
        if (fp >= 0) {
            fpX = sx(parseY(pointYs.get(fp)));
            fpY = sy(parseX(pointXs.get(fp)));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            if (maxRange > 0) {
                paint.setColor(Color.argb(200, 255, 0, 0));
                canvas.drawCircle(fpX, fpY, (float) (maxRange * scale), paint);
            }
            if (minRange > 0) {
                paint.setColor(Color.argb(200, 255, 0, 255));
                canvas.drawCircle(fpX, fpY, (float) (minRange * scale), paint);
            }
            if (azimuth >= 0 && azimuth < divisions) {
                float length = maxRange > 0 ? (float) (maxRange * scale) : (float) Math.hypot(w, h);
                paint.setColor(Color.rgb(0, 120, 0));
                drawRay(canvas, fpX, fpY, azimuth, length);
                if (dov > 0) {
                    paint.setColor(Color.argb(200, 0, 120, 0));
                    paint.setStrokeWidth(stroke / 2);
                    drawRay(canvas, fpX, fpY, azimuth - dov / 100.0, length);
                    drawRay(canvas, fpX, fpY, azimuth + dov / 100.0, length);
                }
            }
        }

        // Lines to the target (fire task scheme).
        if (drawMode == 1 && targetXs != null && !targetXs.isEmpty() && pointXs != null) {
            double tx = parseX(targetXs.get(0));
            double ty = parseY(targetYs.get(0));
            if (!Double.isNaN(tx) && !Double.isNaN(ty)) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke / 2);
                paint.setColor(Color.GRAY);
                for (int i = 0; i < pointXs.size(); i++) {
                    double x = parseX(pointXs.get(i));
                    double y = parseY(pointYs.get(i));
                    if (Double.isNaN(x) || Double.isNaN(y)) continue;
                    canvas.drawLine(sx(y), sy(x), sx(ty), sy(tx), paint);
                }
            }
        }

        // Points: the FP as a filled triangle, the others as squares.
        if (pointXs != null && pointYs != null) {
            float r = 5 * density;
            for (int i = 0; i < pointXs.size() && i < pointYs.size(); i++) {
                double x = parseX(pointXs.get(i));
                double y = parseY(pointYs.get(i));
                if (Double.isNaN(x) || Double.isNaN(y)) continue;
                float px = sx(y);
                float py = sy(x);
                paint.setStyle(Paint.Style.FILL);
                if (i == fp) {
                    paint.setColor(Color.rgb(160, 0, 0));
                    Path tri = new Path();
                    tri.moveTo(px, py - 1.5f * r);
                    tri.lineTo(px - 1.3f * r, py + r);
                    tri.lineTo(px + 1.3f * r, py + r);
                    tri.close();
                    canvas.drawPath(tri, paint);
                } else {
                    paint.setColor(Color.rgb(0, 0, 160));
                    canvas.drawRect(px - r, py - r, px + r, py + r, paint);
                }
                paint.setColor(textColor);
                if (pointNames != null && i < pointNames.size())
                    canvas.drawText(pointNames.get(i), px + 1.5f * r, py - r, paint);
            }
        }

        // Targets: red circles with their numbers.
        if (targetXs != null && targetYs != null) {
            float r = 4 * density;
            for (int i = 0; i < targetXs.size() && i < targetYs.size(); i++) {
                double x = parseX(targetXs.get(i));
                double y = parseY(targetYs.get(i));
                if (Double.isNaN(x) || Double.isNaN(y)) continue;
                float px = sx(y);
                float py = sy(x);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(px, py, r, paint);
                paint.setColor(textColor);
                if (targetCodes != null && i < targetCodes.size())
                    canvas.drawText(targetCodes.get(i), px + 1.5f * r, py - r, paint);
            }
        }
    }

    /** Index of the FP in pointNames, or -1. */
    int fpIndex() {
        if (pointNames == null || pointXs == null || pointYs == null) return -1;
        Context context = owner != null ? owner : getContext();
        String fpName = context.getResources().getString(R.string.FP_1);
        for (int i = 0; i < pointNames.size() && i < pointXs.size() && i < pointYs.size(); i++) {
            if (fpName.equals(pointNames.get(i))
                    && !Double.isNaN(parseX(pointXs.get(i))) && !Double.isNaN(parseY(pointYs.get(i))))
                return i;
        }
        return -1;
    }

    /** A ray from (px, py) at a direction in hundreds of mils, clockwise from north (up). */
    private void drawRay(Canvas canvas, float px, float py, double direction, float length) {
        double angle = direction / divisions * 2 * Math.PI;
        canvas.drawLine(px, py, px + (float) (Math.sin(angle) * length),
                py - (float) (Math.cos(angle) * length), paint);
    }

    private static void extend(double[] box, ArrayList<String> xs, ArrayList<String> ys) {
        if (xs == null || ys == null) return;
        for (int i = 0; i < xs.size() && i < ys.size(); i++) {
            double x = parseX(xs.get(i));
            double y = parseY(ys.get(i));
            if (Double.isNaN(x) || Double.isNaN(y)) continue;
            box[0] = Math.min(box[0], x);
            box[1] = Math.max(box[1], x);
            box[2] = Math.min(box[2], y);
            box[3] = Math.max(box[3], y);
        }
    }

    /** The northing in metres, NaN when the text is not a number. */
    static double parseX(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The easting in metres without a zone prefix (last 6 digits), NaN when not a number. */
    static double parseY(String s) {
        try {
            return Long.parseLong(s.trim()) % 1000000L;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private float sx(double y) {
        return (float) (centreX + (y - midY) * scale);
    }

    private float sy(double x) {
        return (float) (centreY - (x - midX) * scale);
    }
}
