package unnamed;

/** An {@link EdgeTreatment} that draws an arc followed by a line set by the given angle. */
public class ArcEdgeTreatment extends EdgeTreatment {

  public float edgeAngle = -1;

  @Override
  public void getEdgePath(ShapePath shapePath, float angle, float interpolation, float radius) {
    // Draws an arc sweeping 180 - angle degrees from 180, then a line to (sin(angle)·r·i,
    // cos(angle)·r·i). For angle 90 the line ends at (r·i, 0).
    shapePath.addArc(0, interpolation * radius, 180, 180 - angle);
    double w = (Math.sin(Math.toRadians(angle)) * radius * interpolation);
    double h = (Math.sin(Math.toRadians(90 - angle)) * radius * interpolation);
    shapePath.lineTo((float)w, (float)h);
  }

}
