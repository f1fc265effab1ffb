/*
 * Static numeric helpers: Euclidean distance for float or int points, an array sum, and rounding
 * of halves away from zero.
 */
package unnamed;

public final class MathUtils {

    public static float distance(final float x1, final float y1, final float x2, final float y2) {
        final float x = x1 - x2;
        final float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float distanceInt(final int x1, final int y1, final int x2, final int y2) {
        final int x = x1 - x2;
        final int y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static int sum(final int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    public static int roundToInt(float value) {
        // Adds 0.5 with the value's sign, then truncates toward zero: 2.5 gives 3, -2.5 gives -3
        // and -2.4 gives -2.
        return (int) (value + ((value < 0) ? -0.5f : 0.5f));
    }

}
