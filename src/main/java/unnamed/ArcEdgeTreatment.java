package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/** A {@link CornerTreatment} that draws an arc followed by a line set by the given angle. */
public class ArcEdgeTreatment extends CornerTreatment {

  public float edgeAngle = -1;

  @Override
  public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
    // Draws an arc sweeping 180 - angle degrees from 180, then a line to (sin(angle)·r·i,
    // cos(angle)·r·i). For angle 90 the line ends at (r·i, 0).
    shapePath.reset(0, interpolation * radius, 180, 180 - angle);
    double w = (Math.sin(Math.toRadians(angle)) * radius * interpolation);
    double h = (Math.sin(Math.toRadians(90 - angle)) * radius * interpolation);
    shapePath.lineTo((float)w, (float)h);
  }

}
