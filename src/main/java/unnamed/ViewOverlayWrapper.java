package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import com.google.android.material.internal.ViewOverlayImpl;

/**
 * Adapts a view's ViewOverlay to ViewOverlayImpl. Drawables added here are drawn over the view's
 * content until they are removed.
 */
public class ViewOverlayWrapper implements ViewOverlayImpl {

    public final ViewOverlay overlay;

    public ViewOverlayWrapper(View view) {
        this.overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        this.overlay.remove(drawable);
    }
}
