package caltaro.anote;

/**
 * Fire-position defaults and the goniometer setting. The fire positions themselves are kept by
 * a screen outside this part of the program.
 */
public class Fireposition {

    /** Default minimum and maximum firing range, metres. */
    public static int defaultMinRange = 1000;
    public static int defaultMaxRange = 10000;

    /**
     * Goniometer setting in mils for a target direction: reference - targetAzimuth, brought into
     * the circle of circleHundreds * 100 mils. Returns -1 when there is no target direction.
     */
    public static int computeGoniometer(int targetAzimuth, int reference, int circleHundreds) {
        int circle = circleHundreds * 100;
        if (targetAzimuth < 0 || circle <= 0) return -1;
        return ((reference - targetAzimuth) % circle + circle) % circle;
    }
}
