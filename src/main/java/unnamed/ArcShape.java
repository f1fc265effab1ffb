/*
 * Draws a Material corner as a circular arc, starting at the left point of a circle twice the
 * interpolated corner size across and sweeping the given angle from 180 degrees.
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcShape extends CornerTreatment {

    public float startAngle = -1f;

    @Override
    public void getCornerPath(
            ShapePath shapePath, float angle, float interpolation, float topOffset) {
        shapePath.reset(0, interpolation * topOffset, 180, 180 - angle);
        final float edgeDiameter = 2 * topOffset * interpolation;

        shapePath.addArc(0, 0, edgeDiameter, edgeDiameter, 180, angle);
    }
}
