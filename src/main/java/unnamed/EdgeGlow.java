/*
 * Wraps one platform EdgeEffect and forwards sizing, pull, release and draw calls to it. The
 * static pullCompat chooses the onPull overload that suits the running SDK level.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeGlow {

  public EdgeEffect edgeEffect;

  @Deprecated
  public EdgeGlow(Context context) {
    edgeEffect = new EdgeEffect(context);
  }

  @Deprecated public void setSize(int width, int height) {
    edgeEffect.setSize(width, height);
  }

  @Deprecated public boolean isFinished() {
    return edgeEffect.isFinished();
  }

  /**
   * The platform pull result is discarded, so this returns true every time, whatever state the
   * effect is in.
   */
  @Deprecated public boolean onPull(float deltaDistance) {
    edgeEffect.onPull(deltaDistance);
    return true;
  }

  /**
   * Reports whether the effect has finished right after release, not whether anything still needs
   * drawing.
   */
  @Deprecated public boolean onRelease() {
    edgeEffect.onRelease();
    return edgeEffect.isFinished();
  }

  @Deprecated public boolean draw(Canvas canvas) {
    return edgeEffect.draw(canvas);
  }

  /**
   * On Lollipop and later, displacement is passed to the effect; on older levels it is dropped and
   * only deltaDistance is used.
   */
  public static void pullCompat(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      edgeEffect.onPull(deltaDistance, displacement);
    } else {
      edgeEffect.onPull(deltaDistance);
    }
  }
}
