/*
 * Creates shared interpolator instances once, in the static block, so callers reuse them instead
 * of allocating new ones. It also provides linear interpolation helpers for ints and floats.
 */
package unnamed;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {
    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator easeInInterpolator;
    public static final TimeInterpolator decelerateInterpolator;
    public static final TimeInterpolator fastOutSlowInInterpolator;
    public static final TimeInterpolator linearOutSlowInInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        // The ease-in constant is backed by the fast-out-linear-in curve, not by a separate
        // ease-in class.
        easeInInterpolator = new FastOutLinearInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    /**
     * Rounds the scaled offset, so lerpInt(0, 10, 0.25f) adds round(2.5) = 3. The fraction is not
     * clamped, so values outside 0..1 extrapolate past start or end.
     */
    public static int lerpInt(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }

    /**
     * No rounding or clamping here: lerp(2, 6, 0.5f) returns 4, and a fraction of 1.5f returns 8.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }
}
